/*
 * Owns a GlRenderer and its own started HandlerThread. runSafely posts each task to that thread,
 * wrapped in a TaskRunnable of kind 0 together with a fallback runnable. Initialization starts in
 * the constructor through a SwitchCallback, and its completion is exposed as initFuture.
 */
package app.camera.dispatch;

import android.os.Handler;
import android.os.HandlerThread;

import async.PendingFuture;

import camera.RenderSpec;

import completers.ResultCompleter;

// Runs its renderer on a GL thread of its own.
public class GlSurfaceProcessor {

    public final GlRenderer renderer = new GlRenderer();
    public boolean released;
    public final PendingFuture initFuture;
    final Handler glHandler;

    public GlSurfaceProcessor(RenderSpec spec) {
        HandlerThread glThread = new HandlerThread("GL Thread");
        // getLooper returns null for a thread that was never started, so start must come first.
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        initFuture = ResultCompleter.getFuture(new SwitchCallback(this, spec));
    }

    public void runSafely(Runnable task, Runnable onReleased) {
        glHandler.post(new TaskRunnable(this, onReleased, task, 0));
    }

    public void release() {
        // Only sets the flag; the GL thread keeps running.
        released = true;
    }
}
