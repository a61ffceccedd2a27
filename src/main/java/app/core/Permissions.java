/*
 * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the named permission in the
 * calling app.
 */
package app.core;

import android.content.Context;

public final class Permissions {
  public static int check(Context context, String name) {
    return context.checkSelfPermission(name);
  }
}
