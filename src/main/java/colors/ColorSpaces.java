/*
 * Returns the platform's sRGB ColorSpace.
 */
package colors;

import android.graphics.ColorSpace;

public final class ColorSpaces {
  public static ColorSpace srgb() {
    return ColorSpace.get(ColorSpace.Named.SRGB);
  }
}
