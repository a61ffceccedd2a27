/*
 * Packs several unrelated callbacks into one class. The int id chosen at construction decides
 * which branch each interface method runs, and first and second carry that branch's two arguments,
 * cast back to concrete types only when the method is called. attachCompleter starts GL renderer
 * init, camera provider init or CameraX init against a supplied completer, or hands the completer
 * out for a surface request, and returns a label for it. run forwards a scope to Sentry helpers,
 * apply checks the surfaces gathered for a capture session or prepares a session, and the rest
 * notify an observer or switch a GL renderer's input format. A wrong id and argument pairing only
 * shows up as a ClassCastException at call time.
 */
package app.camera.dispatch;

import app.core.Logger;

import android.content.Context;
import android.os.SystemClock;

import androidx.camera.core.impl.I_2;
import androidx.camera.core.impl.N_2;
import androidx.camera.core.impl.O_2;
import androidx.camera.core.impl.Y_2;
import androidx.camera.core.impl.Z_2;
import androidx.camera.core.impl.a0_2;

import async.PendingFuture;

import callbacks.FutureCallbackAdapter;

import camera.CameraRuntime;
import camera.CaptureInput;
import camera.InitTask;
import camera.RenderSpec;
import camera.SurfaceRequestHandle;

import completers.FutureResolver;
import completers.ResultCompleter;

import effects.EffectSurfaceProcessor;

import executors.ExecutorProvider;
import executors.InlineExecutor;

import futures.AsyncTransform;
import futures.CallbackRunnable;
import futures.FutureChain;
import futures.FutureUtils;
import futures.ImmediateFuture;

import gl.GlChecks;
import gl.InputFormat;

import io.sentry.IScope;
import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import io.sentry.flutter.SentryFlutterPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import observe.ObservedTarget;

import provider.CameraProviderState;
import provider.ProviderFunction;

import session.CaptureSessionBase;
import session.SessionController;

// Shared callback whose behaviour is selected by id.
public final class SwitchCallback implements FutureResolver, Scope.IWithTransaction, ScopeCallback, AsyncTransform, Y_2 {

    /**
     * Selects the branch. Each switch sends every id it does not list to its default case, so
     * calling a method with an id meant for another method silently runs that method's default
     * branch.
     */
    public final int id;
    /**
     * The first and second arguments of the selected branch; their runtime types must match the
     * casts that branch performs.
     */
    public final Object first;
    public final Object second;

    /**
     * General constructor; the caller must pair id with arguments of the types its branch expects.
     */
    public SwitchCallback(int id, Object first, Object second) {
        this.id = id;
        this.first = first;
        this.second = second;
    }

    /**
     * Ignores id: any instance given a transaction treats first as the gesture listener and second
     * as the scope.
     */
    @Override
    public void accept(ITransaction transaction) {
        SentryGestureListener listener = (SentryGestureListener) first;
        SentryGestureListener.a((IScope) second, transaction, listener);
    }

    /**
     * Each branch returns a descriptive label, not a result; the outcome reaches the completer
     * later, from the work started here.
     */
    @Override
    public Object attachCompleter(ResultCompleter completer) {
        switch (id) {
            case 2: {
                EffectSurfaceProcessor processor = (EffectSurfaceProcessor) first;
                RenderSpec spec = (RenderSpec) second;
                // The TaskRunnable built here gets id 3, so its run initialises the effect
                // processor's renderer with spec and completes the completer with null or with the
                // RuntimeException thrown.
                processor.runSafely(new TaskRunnable(processor, spec, completer), new io.sentry.android.core.internal.util.b_2(2));
                return "Init GlRenderer";
            }
            case 0: {
                GlSurfaceProcessor processor = (GlSurfaceProcessor) first;
                RenderSpec spec = (RenderSpec) second;
                // Same as case 2, but the TaskRunnable gets id 1 and initialises the
                // GlSurfaceProcessor's renderer.
                processor.runSafely(new TaskRunnable(processor, spec, completer), new io.sentry.android.core.internal.util.b_2(2));
                return "Init GlRenderer";
            }
            case 3: {
                CameraProviderState providerState = (CameraProviderState) first;
                CameraRuntime runtime = (CameraRuntime) second;
                // Holding providerState.lock while the chain is built and its listener attached
                // serialises this setup against other code that synchronises on the same lock.
                synchronized (providerState.lock) {
                    FutureChain initialChain = FutureChain.from(ImmediateFuture.NULL_FUTURE);
                    ProviderFunction initFunction = new ProviderFunction(1, runtime);
                    FunctionAdapter initAdapter = new FunctionAdapter(2, initFunction);
                    InlineExecutor transformExecutor = ExecutorProvider.direct();
                    // Starting from an already completed null future makes initFunction run as an
                    // async transform straight away on the inline executor.
                    FutureChain initChain = FutureUtils.transformAsync(initialChain, initAdapter, transformExecutor);
                    // The adapter ties initChain's outcome to completer; because the listener uses
                    // an inline executor, it fires on whichever thread completes initChain.
                    FutureCallbackAdapter callback = new FutureCallbackAdapter(completer, runtime, 10, false);
                    InlineExecutor listenerExecutor = ExecutorProvider.direct();
                    initChain.addListener(new CallbackRunnable(0, initChain, callback), listenerExecutor);
                }
                return "ProcessCameraProvider-initializeCameraX";
            }
            case 10: {
                CameraRuntime runtime = (CameraRuntime) first;
                Context context = (Context) second;
                Executor executor = runtime.executor;
                // The timestamp is taken before submitting, so InitTask receives the moment init
                // was requested rather than the moment the executor reached it.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // The completer goes into InitTask, so success or failure is reported from that
                // task on the runtime's executor.
                executor.execute(new InitTask(runtime, context, executor, 1, completer, elapsedRealtime));
                return "CameraX initInternal";
            }
            default: {
                // The completer is published through the AtomicReference in second, letting other
                // code complete the surface-recreation future later; the label carries the
                // request's hash code to tell requests apart.
                SurfaceRequestHandle request = (SurfaceRequestHandle) first;
                ((AtomicReference) second).set(completer);
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")";
            }
        }
    }

    @Override
    public void run(IScope scope) {
        // id 5 passes the transaction and gesture listener; any other id treats first as a String
        // and second as an arbitrary value for the Flutter plugin helper.
        switch (id) {
            case 5:
                SentryGestureListener.c(scope, (ITransaction) second, (SentryGestureListener) first);
                return;
            default:
                SentryFlutterPlugin.Companion.c((String) first, second, scope);
                return;
        }
    }

    @Override
    public PendingFuture apply(Object obj) {
        switch (id) {
            case 7: {
                SessionController controller = (SessionController) first;
                O_2 surface = (a0_2) second;
                // prepare runs on the controller before the call on second, and the caller gets
                // the controller's result future rather than a value built here.
                controller.prepare();
                surface.a();
                return controller.getResultFuture();
            }
            default: {
                CaptureSessionBase sessionBase = (CaptureSessionBase) first;
                // results and surfaces must have the same order, because the index of a null in
                // results picks the matching entry in surfaces.
                ArrayList surfaces = (ArrayList) second;
                List results = (List) obj;
                Logger.debug("SyncCaptureSessionBase", "[" + sessionBase + "] getSurface done with results: " + results);
                // An empty list fails the future with IllegalArgumentException, since a session
                // cannot open without at least one surface.
                if (results.isEmpty()) {
                    return new ImmediateFuture(1, new IllegalArgumentException("Unable to open capture session without surfaces"));
                }
                // A null entry marks a surface that was closed before it could be obtained.
                if (results.contains(null)) {
                    // Only the first null is reported; for example, results [s0, null, null] fails
                    // with surfaces.get(1).
                    return new ImmediateFuture(1, new N_2("Surface closed", (O_2) surfaces.get(results.indexOf(null))));
                }
                // With every surface present, the results pass on unchanged as an already
                // completed future.
                return FutureUtils.immediateFuture(results);
            }
        }
    }

    /**
     * The passed value is ignored; both branches only notify the observer in second with first, id
     * 11 typing it as I_2 and every other id as ObservedTarget.
     */
    @Override
    public void a(Z_2 value) {
        switch (id) {
            case 11: {
                I_2 target = (I_2) first;
                Y_2 observer = (Y_2) second;
                observer.a(target);
                return;
            }
            default: {
                ObservedTarget target = (ObservedTarget) first;
                Y_2 observer = (Y_2) second;
                observer.a(target);
                return;
            }
        }
    }

    /**
     * Ignores id. YUV input is chosen only when the request's range spec requires it and the input
     * asked for it; for example, requiresYuv true with yuvRequested false keeps DEFAULT.
     */
    public void applyCaptureMode(CaptureInput input) {
        GlSurfaceProcessor processor = (GlSurfaceProcessor) first;
        SurfaceRequestHandle request = (SurfaceRequestHandle) second;
        InputFormat format = InputFormat.DEFAULT;
        if (request.rangeSpec.requiresYuv() && input.yuvRequested) {
            format = InputFormat.YUV;
        }
        GlRenderer renderer = processor.renderer;
        // The renderer must already be initialised and this must run on its GL thread; both checks
        // come before any renderer state changes.
        GlChecks.checkInitState(renderer.initState, true);
        GlChecks.checkThread(renderer.glThread);
        // Programs are rebuilt only on an actual format change, so repeating a call with the same
        // mode costs only the checks.
        if (renderer.inputFormat != format) {
            renderer.inputFormat = format;
            renderer.rebuildPrograms(renderer.programConfig);
        }
    }

    /**
     * Typed constructors fix id 0 and id 2, pairing each processor type with its attachCompleter
     * branch.
     */
    public SwitchCallback(GlSurfaceProcessor processor, RenderSpec spec) {
        id = 0;
        first = processor;
        second = spec;
    }

    public SwitchCallback(EffectSurfaceProcessor processor, RenderSpec spec) {
        id = 2;
        first = processor;
        second = spec;
    }
}
