/*
 * Receives Bluetooth broadcasts for a PrinterManager in one of two modes fixed at construction. In
 * mode 0 it handles ACL disconnects: if the device's address matches the manager's
 * connectedAddress and the current printer's port is in state 101, it closes the port and clears
 * the manager's printer and connected flag. In every other mode it gathers discovery results into
 * the manager's foundDevices map, keyed by address, and passes discovery completion to
 * onDiscoveryFinished. All effects go through the shared PrinterManager's fields, and the receiver
 * keeps no state of its own.
 */
package app.bluetooth;

import app.core.Permissions;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

  public BluetoothStateReceiver(PrinterManager printer, int mode) {
    this.mode = mode;
    this.printer = printer;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    switch (mode) {
      case 0: {
        // A null intent gives a null action and device, which fail every check below, so nothing
        // happens.
        String action = intent != null ? intent.getAction() : null;
        BluetoothDevice device = intent != null ? intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) : null;

        if (Checks.areEqual(action, BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
          Log.w("BluetoothPrinter", "Bluetooth bağlantısı koptu: " + (device != null ? device.getAddress() : null));

          if (device != null) {
            BluetoothPrinter current = printer.bluetoothPrinter;
            // Disconnects from other devices, or while the port is in any other state, are
            // ignored.
            if (current != null && current.port.state == 101
                && Checks.areEqual(device.getAddress(), printer.connectedAddress)) {
              try {
                current.port.close();
                // The printer reference is cleared only when close succeeds, but connected is
                // reset either way.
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
          if (action.equals(BluetoothDevice.ACTION_FOUND)) {
            BluetoothDevice device;
            // From API 33 the device extra is read through Extras.deviceExtra; older versions use
            // the untyped getParcelableExtra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
              device = Extras.deviceExtra(intent);
            } else {
              device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            }
            if (device != null) {
              boolean shouldAdd = true;
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12+ için yetki kontrolü
                if (Permissions.check(printer.context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                  // Yetki yoksa cihazı ekleme.
                  shouldAdd = false;
                }
              }

              // Önbelleğe Cihazı Ekle
              if (shouldAdd) {
                Map devices = printer.foundDevices;
                String address = device.getAddress();
                String name = device.getName();
                String nameStr = name != null ? name : "İsimsiz cihaz";
                Couple[] pairs = new Couple[2];
                pairs[0] = new Couple("name", nameStr);
                pairs[1] = new Couple("address", address);
                // Keying by address means repeated ACTION_FOUND broadcasts for one device replace
                // its entry, which is a map with name and address keys.
                devices.put(address, MapFactory.mapOf(pairs));
              }
            }
          } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            printer.onDiscoveryFinished();
          }
        }
        break;
      }
    }
  }
}
