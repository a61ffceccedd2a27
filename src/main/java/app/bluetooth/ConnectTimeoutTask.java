/*
 * Runnable that fails a connection request that is still pending when it runs: it answers the
 * PrinterManager's pendingResult with success(false) and clears it, so a later connection message
 * finds nothing to answer. Both modes act the same and differ only in the logged text.
 */
package app.bluetooth;

import android.util.Log;

import plugin.Reply;

public final class ConnectTimeoutTask implements Runnable {
  // 0 = automatic connection, otherwise manual connection
  public final int mode;
  public final PrinterManager printer;

  public ConnectTimeoutTask(PrinterManager printer, int mode) {
    this.mode = mode;
    this.printer = printer;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0: {
        if (printer.pendingResult != null) {
          Log.w("BluetoothPrinter", "\u23f1 Otomatik bağlantı timeout");
          Reply callback = printer.pendingResult;
          if (callback != null) {
            callback.success(false);
          }
          printer.pendingResult = null;
        }
        break;
      }
      default: {
        if (printer.pendingResult != null) {
          Log.w("BluetoothPrinter", "\u23f1 Bağlantı timeout");
          Reply callback = printer.pendingResult;
          if (callback != null) {
            callback.success(false);
          }
          printer.pendingResult = null;
        }
        break;
      }
    }
  }
}
