/*
 * Reads the BluetoothDevice extra from a broadcast intent through the typed getParcelableExtra,
 * returning null when the intent has none.
 */
package plugin;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

public final class Extras {
  public static BluetoothDevice deviceExtra(Intent intent) {
    return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
  }
}
