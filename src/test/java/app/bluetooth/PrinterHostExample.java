/*
 * Runs the printer manager end to end under Robolectric and prints every answer, playing the host
 * app's calls in order. A bonded printer and an unbonded second device are created, a scan finds
 * both, and the manager connects to the chosen address. It then checks the link, sends a test page
 * in the chosen protocol and finally the given text as UTF-8. After each print it dumps what the
 * simulated socket received.
 */
package app.bluetooth;

import static app.bluetooth.PrinterManagerTest.call;
import static app.bluetooth.PrinterManagerTest.device;
import static app.bluetooth.PrinterManagerTest.printed;
import static app.bluetooth.PrinterManagerTest.scan;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The Flutter host's part: mvn -q test -Dtest=PrinterHostExample [-Daddress=.. -Dprotocol=.. -Dtext=..]
@RunWith(RobolectricTestRunner.class)
public class PrinterHostExample {
  @Test
  public void run() throws Exception {
    String address = System.getProperty("address", "00:11:22:33:44:55");
    String protocol = System.getProperty("protocol", "escpos");
    String text = System.getProperty("text", "Hello printer\n");
    Application app = RuntimeEnvironment.getApplication();
    // Without this grant the manager's scan answers an empty list.
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    PrinterManager manager = new PrinterManager(app);

    BluetoothDevice printer = device(manager, address, "Demo printer", BluetoothDevice.BOND_BONDED);
    // An unbonded device with no name, so the scan answer shows how an unnamed device is listed.
    BluetoothDevice other = device(manager, "66:77:88:99:AA:BB", null, BluetoothDevice.BOND_NONE);
    System.out.println("startScan -> " + scan(manager, printer, other));
    System.out.println("connect " + address + " -> " + call(manager, "connect", address).got);
    System.out.println("isConnected -> " + call(manager, "isConnected", null).got);
    System.out.println("printTest " + protocol + " -> " + call(manager, "printTest", protocol).got);
    // printed reads only the bytes written since the last read, so each dump shows one print job.
    show(printed(printer));
    System.out.println("printBytes -> " + call(manager, "printBytes", text.getBytes(StandardCharsets.UTF_8)).got);
    show(printed(printer));
  }

  static void show(byte[] bytes) {
    // ISO-8859-1 maps each byte to exactly one char, and anything outside space to tilde shows as
    // a dot. The hex line keeps the exact bytes, including the escape codes.
    System.out.println("printer received: " + new String(bytes, StandardCharsets.ISO_8859_1).replaceAll("[^ -~]", ".")
        + "\n  hex: " + HexFormat.of().formatHex(bytes));
  }
}
