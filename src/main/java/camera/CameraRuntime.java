/*
 * Holds the executor and camera ids for the camera layer. Construction starts initialization
 * through a SwitchCallback of kind 10, whose completion is initFuture; InitTask fills cameraIds.
 */
package camera;

import android.content.Context;
import app.camera.dispatch.SwitchCallback;
import async.PendingFuture;
import completers.ResultCompleter;
import java.util.concurrent.Executor;

public class CameraRuntime {
  public final Executor executor;
  public String[] cameraIds;
  public final PendingFuture initFuture;

  public CameraRuntime(Context context, Executor executor) {
    this.executor = executor;
    initFuture = ResultCompleter.getFuture(new SwitchCallback(10, this, context));
  }
}
