/*
 * Scales a bitmap by a factor, returning the input itself when it is null or the factor is exactly
 * 1.
 */
package app.core;

import android.graphics.Bitmap;

public final class BitmapUtils {
  public static Bitmap adjust(Bitmap bitmap, float scale) {
    if (bitmap == null || scale == 1) return bitmap;
    // Each side is rounded: 101 by 50 at 0.5 gives 51 by 25, drawn with filtering.
    return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
        Math.round(bitmap.getHeight() * scale), true);
  }
}
