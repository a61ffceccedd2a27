/*
 * Receives the outcome of a font load: the font bytes on success, or the error on failure.
 */
package app.core;

import java.nio.ByteBuffer;

public interface LoadCallback {
  void onLoaded(ByteBuffer font);

  void onFailed(Throwable error);
}
