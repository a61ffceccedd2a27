/*
 * Abstract callback for a font load: a Typeface and flag on success, an int code on failure.
 */
package app.core;

import android.graphics.Typeface;

public abstract class FontLoadCallback {
  public abstract void onFontLoadFailed(int failureCode);

  public abstract void onFontLoaded(Typeface typeface, boolean flag);
}
