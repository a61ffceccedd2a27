// Stand-in for the Flutter engine's FlutterJNI (the engine is not here): it keeps the image header
// size reported for each handle.
package io.flutter.embedding.engine;

import android.util.Size;
import java.util.HashMap;
import java.util.Map;

public class FlutterJNI {
  public static final Map<Long, Size> headerSizes = new HashMap<>();

  public static void b(long handle, int width, int height) {
    headerSizes.put(handle, new Size(width, height));
  }
}
