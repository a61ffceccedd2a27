package app.bluetooth;

import app.core.Permissions;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Map;

import checks.Checks;
import collections.MapFactory;
import plugin.Extras;
import printer.BluetoothPrinter;
import tuples.Couple;

public final class BluetoothStateReceiver extends BroadcastReceiver {
  // 0 = disconnect watcher, otherwise discovery listener
  public final int mode;
  public final PrinterManager printer;

  public BluetoothStateReceiver(PrinterManager printer2, int i) {
    this.mode = i;
    this.printer = printer2;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    switch (mode) {
      case 0: {
        // A null intent gives a null action, so nothing happens.
        String action = intent != null ? intent.getAction() : null;
        BluetoothDevice device = intent != null ? (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE") : null;

        if (Checks.areEqual(action, "android.bluetooth.device.action.ACL_DISCONNECTED")) {
          Log.w("BluetoothPrinter", "Bluetooth bağlantısı koptu: " + (device != null ? device.getAddress() : null));

          if (device != null) {
            PrinterManager printer = this.printer;
            BluetoothPrinter printerInfo = printer.bluetoothPrinter;
            // Teardown happens only in port state 101 and only for the address currently
            // connected. Disconnects from other devices are ignored.
            if (printerInfo != null && printerInfo.service.state == 101
                && Checks.areEqual(device.getAddress(), printer.connectedAddress)) {
              try {
                BluetoothPrinter current = printer.bluetoothPrinter;
                if (current != null) {
                  current.service.close();
                }
                // bluetoothPrinter is cleared only if close does not throw, but connected becomes
                // false either way.
                printer.bluetoothPrinter = null;
              } catch (Exception e) {
                Log.e("BluetoothPrinter", "Close error: " + e.getMessage());
              }
              printer.connected = false;
              Log.d("BluetoothPrinter", "Device disconnected via broadcast");
            }
          }
        }
        break;
      }
      default: {
        String action = intent != null ? intent.getAction() : null;
        if(action != null) {
          // The hash checks only preselect a branch, and equals confirms the actual action.
          int hash = action.hashCode();
          if(hash != -1780914469) {
            if (hash == 1167529923 && action.equals("android.bluetooth.device.action.FOUND")) {
              BluetoothDevice device;
              // Android 13 and later read the device extra through Extras.deviceExtra.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Object extra = Extras.deviceExtra(intent);
                device = (BluetoothDevice)extra;
              } else {
                Object extra = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                device = (BluetoothDevice)extra;
              }
              PrinterManager printer = this.printer;
              if (device != null) {
                boolean shouldAdd = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                  // Android 12+ için yetki kontrolü
                  if (Permissions.check(printer.context, "android.permission.BLUETOOTH_CONNECT") != 0) {
                    // Yetki yoksa cihazı ekleme.
                    shouldAdd = false;
                  }
                }

                // Önbelleğe Cihazı Ekle
                if (shouldAdd) {
                  // Entries are keyed by address, so finding a device again replaces its earlier
                  // entry. A null name is stored as placeholder text.
                  Map devices = printer.foundDevices;
                  String address = device.getAddress();
                  String name = device.getName();
                  String nameStr = name != null ? name : "İsimsiz cihaz";
                  Couple[] pairs = new Couple[2];
                  pairs[0] = new Couple("name", nameStr);
                  String address_1 = device.getAddress();
                  pairs[1] = new Couple("address", address_1);
                  devices.put(address, MapFactory.mapOf(pairs));
                }
              }
            }
          } else if (action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED")) {
            PrinterManager printer = this.printer;
            printer.onDiscoveryFinished();
          }
        }
        break;
      }
    }
  }
}
