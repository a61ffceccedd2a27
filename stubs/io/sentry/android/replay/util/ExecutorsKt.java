// Stand-in for the Sentry SDK's executor helper: runs a task and logs its failure.
package io.sentry.android.replay.util;

import android.util.Log;
import io.sentry.SentryOptions;

public final class ExecutorsKt {
  public static void a(Runnable task, SentryOptions options, String name) {
    try {
      task.run();
    } catch (Throwable t) {
      Log.e("Sentry", "Failed to execute task " + name, t);
    }
  }
}
