/*
 * Opens an RFCOMM socket to one device on a background thread and reports the result through
 * handler messages. On success it keeps the socket's output stream in a static field for writers.
 * outputStream is usable only after message 101; close shuts the stream and the socket and reports
 * 103.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

// The printer SDK's Bluetooth serial port: 101 connected, 102 failed, 103 closed.
public final class BluetoothPort {
  public static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  public static OutputStream outputStream;
  public final BluetoothDevice device;
  /**
   * Starts as closed; connect sets it to 101 only on success, and close sets it back to 103.
   */
  public int state = 103;
  final Handler handler;
  BluetoothSocket socket;

  public BluetoothPort(Context context, BluetoothDevice device, Handler handler) {
    this.device = device;
    this.handler = handler;
  }

  public void connect(boolean insecure) {
    // socket.connect blocks until it succeeds or fails, so the work runs off the caller's thread.
    new Thread(() -> {
      try {
        // insecure picks a socket that does not require an authenticated link.
        socket = insecure ? device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT)
            : device.createRfcommSocketToServiceRecord(SERIAL_PORT);
        socket.connect();
        outputStream = socket.getOutputStream();
        state = 101;
        handler.sendEmptyMessage(101);
      } catch (Exception e) {
        // Any failure is reported only as message 102, and state is left as it was.
        handler.sendEmptyMessage(102);
      }
    }).start();
  }

  public void close() {
    try {
      outputStream.close();
      socket.close();
    } catch (IOException ignored) {
    }
    // Cleared even when closing threw, so the port always reads as closed afterwards.
    outputStream = null;
    state = 103;
    handler.sendEmptyMessage(103);
  }
}
