package app.bluetooth;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.bluetooth.BluetoothDevice.BOND_BONDED;
import static android.bluetooth.BluetoothDevice.BOND_NONE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import bluetooth.BluetoothPort;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import plugin.Reply;
import scanner.AlreadyStartedException;
import scanner.CameraException;
import scanner.NoCameraException;

@RunWith(RobolectricTestRunner.class)
public class PrinterManagerTest {
  static final String A = "00:11:22:33:44:55";
  static final String B = "66:77:88:99:AA:BB";
  final Application app = RuntimeEnvironment.getApplication();
  PrinterManager manager;

  /** Records the success values and error codes a call answers. */
  static final class Answers implements Reply {
    final List<Object> got = new ArrayList<>();

    @Override public void success(Object result) { got.add(result); }

    @Override public void error(String code, String message, Object details) { got.add(code); }
  }

  /** Idles the main looper until the condition holds, for at most 5 s. */
  static void await(BooleanSupplier done) throws InterruptedException {
    for (long end = System.nanoTime() + 5_000_000_000L; !done.getAsBoolean(); Thread.sleep(2)) {
      assertTrue("timed out", System.nanoTime() < end);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  static Answers call(PrinterManager manager, String method, Object arguments) throws InterruptedException {
    Answers answers = new Answers();
    manager.onMethodCall(method, arguments, answers);
    await(() -> !answers.got.isEmpty());
    return answers;
  }

  static BluetoothDevice device(PrinterManager manager, String address, String name, int bond) {
    BluetoothDevice device = manager.adapter.getRemoteDevice(address);
    shadowOf(device).setName(name);
    shadowOf(device).setBondState(bond);
    return device;
  }

  /** Plays the radio: a broadcast, delivered. */
  static void radio(PrinterManager manager, String action, BluetoothDevice device) {
    manager.context.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    shadowOf(Looper.getMainLooper()).idle();
  }

  static List scan(PrinterManager manager, BluetoothDevice... found) {
    Answers scan = new Answers();
    manager.onMethodCall("startScan", null, scan);
    for (BluetoothDevice device : found) {
      radio(manager, BluetoothDevice.ACTION_FOUND, device);
    }
    radio(manager, BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
    return scan.got;
  }

  /** The socket the port opens: the shadow hands out one per test. */
  static ShadowBluetoothSocket socket(BluetoothDevice device) throws IOException {
    return shadowOf(device.createRfcommSocketToServiceRecord(BluetoothPort.SERIAL_PORT));
  }

  /** What the printer received since the last read. */
  static byte[] printed(BluetoothDevice device) throws IOException {
    InputStream sink = socket(device).getOutputStreamSink();
    return sink.readNBytes(sink.available());
  }

  @Before
  public void setUp() {
    shadowOf(app).grantPermissions(BLUETOOTH_CONNECT);
    manager = new PrinterManager(app);
  }

  BluetoothDevice connected() throws Exception {
    BluetoothDevice printer = device(manager, A, "Printer", BOND_BONDED);
    assertEquals(asList(true), call(manager, "connect", A).got);
    return printer;
  }

  @Test
  public void startScanAnswersTheFoundDevicesWhenConnectIsGranted() throws Exception {
    BluetoothDevice[] found = {device(manager, A, "Printer", BOND_NONE), device(manager, B, null, BOND_NONE)};
    assertEquals(asList(asList(Map.of("name", "Printer", "address", A),
        Map.of("name", "İsimsiz cihaz", "address", B))), scan(manager, found));
    shadowOf(app).denyPermissions(BLUETOOTH_CONNECT);
    assertEquals(asList(asList()), scan(manager, found));
  }

  @Test
  public void connectAndAutoConnectAnswerTrueOnceThePortConnects() throws Exception {
    connected();
    assertEquals(101, manager.bluetoothPrinter.port.state);
    assertEquals(asList(true), call(manager, "isConnected", null).got);
    assertEquals(asList(true), call(new PrinterManager(app), "autoConnect", null).got);
  }

  @Test
  public void failedSocketAndNoSavedAddressAnswerFalse() throws Exception {
    assertEquals(asList(false), call(manager, "autoConnect", null).got);
    // An unbonded device takes the insecure socket, which fails here.
    device(manager, B, "Other", BOND_NONE);
    assertEquals(asList(false), call(manager, "connect", B).got);
  }

  @Test
  public void timeoutAnswersFalseOnceAndALaterMessageNothing() throws Exception {
    ShadowBluetoothSocket socket = socket(device(manager, A, "Printer", BOND_BONDED));
    socket.blockConnect();
    Answers answers = new Answers();
    manager.onMethodCall("connect", A, answers);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PrinterManager.CONNECT_TIMEOUT_MS));
    assertEquals(asList(false), answers.got);
    socket.unblockConnect();
    await(() -> manager.connected);
    assertEquals(asList(false), answers.got);
  }

  @Test
  public void disconnectOfTheConnectedAddressDropsThePrinter() throws Exception {
    BluetoothDevice printer = connected();
    radio(manager, BluetoothDevice.ACTION_ACL_DISCONNECTED, device(manager, B, "Other", BOND_BONDED));
    assertTrue(manager.connected && manager.bluetoothPrinter != null);
    radio(manager, BluetoothDevice.ACTION_ACL_DISCONNECTED, printer);
    assertEquals(asList(false), call(manager, "isConnected", null).got);
    assertNull(manager.bluetoothPrinter);
  }

  @Test
  public void printBytesSendsExactlyThoseBytes() throws Exception {
    BluetoothDevice printer = connected();
    byte[] bytes = {27, 64, 'h', 'i', 10};
    assertEquals(asList(true), call(manager, "printBytes", bytes).got);
    assertArrayEquals(bytes, printed(printer));
  }

  @Test
  public void callsThatCannotBeDoneAnswerErrors() throws Exception {
    assertEquals(asList("PRINT_ERROR"), call(manager, "printBytes", new byte[] {1}).got);
    assertEquals(asList("PRINT_ERROR"), call(manager, "printTest", "zpl").got);
    assertEquals(asList("UNKNOWN_METHOD"), call(manager, "cut", null).got);
  }

  @Test
  public void printTestSendsEachLanguagesPage() throws Exception {
    BluetoothDevice printer = connected();
    Map<String, String> pages = new HashMap<>();
    for (String protocol : asList("escpos", "zpl", "cpcl", "tspl", "unknown")) {
      assertEquals(asList(true), call(manager, "printTest", protocol).got);
      pages.put(protocol, new String(printed(printer), "ISO-8859-1"));
    }
    assertTrue(pages.get("escpos").matches("(?s)\u001b@\u001ba\u0001.*TEST.*\u001dk.*\u001bd\u0003"));
    assertEquals(pages.get("escpos"), pages.get("unknown"));
    assertTrue(pages.get("zpl").matches("(?s)\\^XA.*TEST.*\\^XZ\n"));
    assertTrue(pages.get("cpcl").matches("(?s)! 0 .*TEST.*PRINT\r\n"));
    assertTrue(pages.get("tspl").matches("(?s)SIZE .*TEST.*PRINT 1\r\n"));
  }

  @Test
  public void scannerErrorsAnswerTheirCodes() {
    Answers answers = new Answers();
    for (Exception e : asList(new AlreadyStartedException(), new CameraException(), new NoCameraException(),
        new IllegalStateException())) {
      new PrintErrorTask(e, answers).run();
    }
    assertEquals(asList("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "MOBILE_SCANNER_CAMERA_ERROR",
        "MOBILE_SCANNER_NO_CAMERA_ERROR", "MOBILE_SCANNER_GENERIC_ERROR"), answers.got);
  }
}
