/*
 * Owns a GlRenderer and its own started HandlerThread. runSafely posts each task there, wrapped in
 * a TaskRunnable of kind 4 together with a fallback runnable. initFuture completes when the
 * SwitchCallback built in the constructor finishes initialization.
 */
package effects;

import android.os.Handler;
import android.os.HandlerThread;
import app.camera.dispatch.GlRenderer;
import app.camera.dispatch.SwitchCallback;
import app.camera.dispatch.TaskRunnable;
import async.PendingFuture;
import camera.RenderSpec;
import completers.ResultCompleter;

// Runs its renderer on a GL thread of its own.
public class EffectSurfaceProcessor {
  public final GlRenderer renderer = new GlRenderer();
  public boolean released;
  public final PendingFuture initFuture;
  final Handler glHandler;

  public EffectSurfaceProcessor(RenderSpec spec) {
    HandlerThread glThread = new HandlerThread("GL Thread");
    // Started before getLooper, which returns null for a thread that is not running.
    glThread.start();
    glHandler = new Handler(glThread.getLooper());
    initFuture = ResultCompleter.getFuture(new SwitchCallback(this, spec));
  }

  public void runSafely(Runnable task, Runnable onReleased) {
    // Tasks run one at a time, in posting order, on the GL thread.
    glHandler.post(new TaskRunnable(this, onReleased, task, 4));
  }

  public void release() {
    // Only sets the flag; the GL thread keeps running.
    released = true;
  }
}
