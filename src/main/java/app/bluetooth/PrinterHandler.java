/*
 * Handler that applies connection messages to the shared PrinterManager on the looper it is given.
 * Each handled code sets the connected flag, and codes 101, 102 and 104 answer and clear
 * pendingResult, with true only for 101. Code 101 also registers the manager's disconnect receiver
 * with its filter, and receiverRegistered keeps this to one registration. Code 103 drops the
 * printer reference only when no connection request is pending.
 */
package app.bluetooth;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import checks.Checks;
import plugin.Reply;
import printer.BluetoothPrinter;

public final class PrinterHandler extends Handler {
  public final PrinterManager printer;

  public PrinterHandler(PrinterManager printer, Looper looper) {
    super(looper);
    this.printer = printer;
  }

  @Override
  public final void handleMessage(Message message) {
    IntentFilter filter = printer.disconnectFilter;
    BluetoothStateReceiver receiver = printer.disconnectReceiver;
    Context context = printer.context;
    Checks.requireParam(message, "msg");
    Log.d("BluetoothPrinter", "Handler message: " + message.what);

    // Codes other than 101 to 104 are only logged.
    switch (message.what) {
      case 101:
        Log.d("BluetoothPrinter", "✓ Bağlantı başarılı");
        printer.connected = true;

        // BroadcastReceiver kaydet (bağlantı sonrası koparma yakalama)
        BluetoothPrinter current = printer.bluetoothPrinter;
        // This registration runs only when the port is in state 101. If it is skipped or throws,
        // receiverRegistered stays false and the next block tries again.
        if (current != null && current.port.state == 101 && !printer.receiverRegistered) {
          try {
            context.registerReceiver(receiver, filter);
            printer.receiverRegistered = true;
            Log.d("BluetoothPrinter", "getPrinter() - BroadcastReceiver kaydedildi");
          } catch(Exception ex) {
            Log.e("BluetoothPrinter", "getPrinter() - Receiver kayıt hatası: " + ex.getMessage());
          }
        }
        boolean isConnected = printer.bluetoothPrinter != null;
        Log.d("BluetoothPrinter", "Printer instance güncellendi: " + isConnected);

        // BroadcastReceiver kaydet
        if (!printer.receiverRegistered) {
          try {
            context.registerReceiver(receiver, filter);
            printer.receiverRegistered = true;
            Log.d("BluetoothPrinter", "BroadcastReceiver kaydedildi");
          } catch(Exception e) {
            Log.e("BluetoothPrinter", "Receiver kayıt hatası: " + e.getMessage());
          }
        }

        // Callback çağır
        Reply reply = printer.pendingResult;
        if(reply != null) {
          reply.success(true);
        }
        // Clearing pendingResult after answering keeps a later timeout task or message from
        // answering the same Reply again.
        printer.pendingResult = null;
        break;

      case 102:
        Log.e("BluetoothPrinter", "✗ Bağlantı başarısız");
        printer.connected = false;
        Reply failReply = printer.pendingResult;
        if(failReply != null) {
          failReply.success(false);
        }
        printer.pendingResult = null;
        break;

      case 103:
        Log.d("BluetoothPrinter", "✗ Bağlantı kapandı");
        printer.connected = false;
        // Aktif bağlanma denemesi yoksa yazıcıyı temizle.
        if (printer.pendingResult == null) {
          printer.bluetoothPrinter = null;
        } else {
          Log.d("BluetoothPrinter", "Bağlantı denemesi sırasında gelen CLOSED (103) yoksayıldı.");
        }
        break;
      case 104:
        Log.w("BluetoothPrinter", "✗ Kayıtlı cihaz bulunamadı");
        printer.connected = false;
        Reply missingReply = printer.pendingResult;
        if(missingReply != null) {
          missingReply.success(false);
        }
        printer.pendingResult = null;
        break;
    }
  }
}
