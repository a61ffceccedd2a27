/*
 * Reads the camera id list into the runtime and completes the completer. On failure it resubmits
 * itself to the executor every 100 ms until 500 ms have passed since requestTime, then fails the
 * completer with the last error. Each retry carries the same requestTime, so the window is
 * measured from the first request.
 */
package camera;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import completers.ResultCompleter;
import java.util.concurrent.Executor;

public class InitTask implements Runnable {
  static final long RETRY_WINDOW_MS = 500;
  static final long RETRY_DELAY_MS = 100;
  final CameraRuntime runtime;
  final Context context;
  final Executor executor;
  final int attempt;
  final ResultCompleter completer;
  final long requestTime;

  public InitTask(CameraRuntime runtime, Context context, Executor executor, int attempt, ResultCompleter completer, long requestTime) {
    this.runtime = runtime;
    this.context = context;
    this.executor = executor;
    this.attempt = attempt;
    this.completer = completer;
    this.requestTime = requestTime;
  }

  @Override
  public void run() {
    try {
      runtime.cameraIds = context.getSystemService(CameraManager.class).getCameraIdList();
      // Completes with null; callers read the ids from runtime.cameraIds.
      completer.set(null);
    } catch (Exception e) {
      // For example, a failure 420 ms after requestTime retries, while one at 510 ms ends the
      // chain.
      if (SystemClock.elapsedRealtime() - requestTime < RETRY_WINDOW_MS) {
        // Sleeps on the current thread before resubmitting, holding that thread for 100 ms per
        // retry.
        SystemClock.sleep(RETRY_DELAY_MS);
        executor.execute(new InitTask(runtime, context, executor, attempt + 1, completer, requestTime));
      } else {
        completer.setException(e);
      }
    }
  }
}
