// Stand-in for the Sentry SDK's screenshot strategy: draws the view into a bitmap.
package io.sentry.android.replay.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.util.List;

public class PixelCopyStrategy {
  public static void e(PixelCopyStrategy strategy, View view, List list) {
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    list.add(bitmap);
  }
}
