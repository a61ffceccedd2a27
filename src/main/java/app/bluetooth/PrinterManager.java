/*
 * Bridges method calls from the Flutter host to a Bluetooth printer. onMethodCall routes each
 * method name to one of four kinds of work: device discovery, a connection attempt, a status
 * answer, or a print job run on a new thread. Connecting builds a BluetoothPrinter for the chosen
 * address, saves that address in preferences for autoConnect, and posts a timeout task on the
 * main-looper handler. The host's Reply waits in pendingResult or scanResult until a receiver, the
 * handler or the timeout answers it.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.camera.dispatch.TaskRunnable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import plugin.Reply;
import printer.BluetoothPrinter;
import printer.PrinterCommand;

// The plugin class that the Flutter host calls.
public final class PrinterManager {
  /**
   * Delay before ConnectTimeoutTask runs after each connect attempt: 10 000 ms, that is ten
   * seconds.
   */
  static final long CONNECT_TIMEOUT_MS = 10_000;
  public final Context context;
  /**
   * Given to every BluetoothPrinter and used for the timeout, so their messages are handled on the
   * main thread.
   */
  final Handler handler = new PrinterHandler(this, Looper.getMainLooper());
  final BluetoothAdapter adapter;
  final SharedPreferences prefs;
  public BluetoothPrinter bluetoothPrinter;
  public String connectedAddress;
  public boolean connected;
  public boolean receiverRegistered;
  /**
   * A LinkedHashMap keeps insertion order, so the list sent back follows the order entries were
   * put in.
   */
  public final Map foundDevices = new LinkedHashMap();
  /**
   * Set by every connect or autoConnect call, so only the most recent caller's reply is kept.
   */
  public Reply pendingResult;
  public final IntentFilter disconnectFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
  public final BluetoothStateReceiver disconnectReceiver = new BluetoothStateReceiver(this, 0);
  /**
   * Replaced on each scan; onDiscoveryFinished unregisters whichever one is current.
   */
  BluetoothStateReceiver scanReceiver;
  Reply scanResult;

  public PrinterManager(Context context) {
    this.context = context;
    adapter = context.getSystemService(BluetoothManager.class).getAdapter();
    prefs = context.getSharedPreferences("bluetooth_printer", Context.MODE_PRIVATE);
  }

  public void onMethodCall(String method, Object arguments, Reply result) {
    switch (method) {
      case "startScan":
        // Drops devices from any earlier scan so the reply lists only this scan's results.
        foundDevices.clear();
        scanResult = result;
        scanReceiver = new BluetoothStateReceiver(this, 1);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before discovery starts so no found or finished broadcast is missed.
        context.registerReceiver(scanReceiver, filter);
        adapter.startDiscovery();
        break;
      case "connect":
        connect((String) arguments, result, 1);
        break;
      case "autoConnect":
        // An address exists here only after some earlier connect, which writes it before trying.
        String saved = prefs.getString("address", null);
        if (saved != null) {
          connect(saved, result, 0);
        } else {
          pendingResult = result;
          // With no saved address, answering the reply is left to the handler's message 104.
          handler.sendEmptyMessage(104);
        }
        break;
      case "isConnected":
        result.success(connected);
        break;
      case "printBytes":
        // Each print job gets its own thread, so writing to the printer does not block the calling
        // thread.
        new Thread(new TaskRunnable(this, arguments, result, 5)).start();
        break;
      case "printTest":
        new Thread(new TaskRunnable(arguments, this, result, 6)).start();
        break;
      default:
        result.error("UNKNOWN_METHOD", "Unknown method: " + method, null);
    }
  }

  /**
   * timeoutMode is passed to ConnectTimeoutTask: the connect method uses 1 and autoConnect uses 0.
   */
  void connect(String address, Reply result, int timeoutMode) {
    pendingResult = result;
    connectedAddress = address;
    // Saved before the attempt, so even a failed address becomes the autoConnect target.
    prefs.edit().putString("address", address).apply();
    bluetoothPrinter = new BluetoothPrinter(context, adapter.getRemoteDevice(address), handler);
    bluetoothPrinter.connect();
    // The timeout is posted for every attempt and nothing here removes it.
    handler.postDelayed(new ConnectTimeoutTask(this, timeoutMode), CONNECT_TIMEOUT_MS);
  }

  public void onDiscoveryFinished() {
    context.unregisterReceiver(scanReceiver);
    // Answers the scan caller with the found devices as a list, in insertion order.
    scanResult.success(new ArrayList(foundDevices.values()));
  }

  public void initializeEscPos() {
    bluetoothPrinter.sendBytes(new byte[] {27, 64}); // ESC @
  }

  public void printEscPosTest() {
    BluetoothPrinter printer = bluetoothPrinter;
    printer.setFontAndAlign(1, 1, 1); // ESC a 1: centre; GS ! 0x11: double width and height
    printer.sendText("TEST\n");
    printer.setFontAndAlign(0, 0, 0);
    printer.setPrintStyle(true, false, false, false);
    printer.sendText("ESC/POS OK\n");
    printer.printBarcode(new PrinterCommand((byte) 73, "123456789")); // CODE128
    printer.sendCommand(1, 3); // ESC d 3: feed three lines
  }

  public void printZplTest() {
    // getBytes uses the platform default charset; the command text is plain ASCII.
    bluetoothPrinter.sendBytes("^XA^FO50,50^A0N,40,40^FDTEST ZPL^FS^XZ\n".getBytes());
  }

  public void printCpclTest() {
    bluetoothPrinter.sendBytes("! 0 200 200 210 1\r\nTEXT 4 0 30 40 TEST CPCL\r\nFORM\r\nPRINT\r\n".getBytes());
  }

  public void printTsplTest() {
    bluetoothPrinter.sendBytes(
        "SIZE 50 mm,30 mm\r\nCLS\r\nTEXT 50,50,\"3\",0,1,1,\"TEST TSPL\"\r\nPRINT 1\r\n".getBytes());
  }
}
