/*
 * Closes a channel and does nothing for null; when a cause is given, a close failure is added to
 * it as suppressed rather than thrown.
 */
package app.core;

import java.io.Closeable;
import java.io.IOException;

public abstract class CloseUtils {
  public static final void closeWithSuppressed(Closeable channel, Throwable cause) throws IOException {
    if (channel == null) {
      return;
    }
    if (cause == null) {
      channel.close();
      return;
    }
    try {
      channel.close();
    }
    catch (Throwable error) {
      ThrowableUtils.addSuppressed(cause, error);
    }
  }
}
