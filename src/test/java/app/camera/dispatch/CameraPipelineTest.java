/*
 * Exercises camera dispatch callbacks under Robolectric, where SwitchCallback and TaskRunnable
 * pick their behaviour from an integer id and the objects passed with it. The tests cover several
 * paths. GL processors initialise their renderer on their own GL thread and fall back after
 * release. A capture mode switches to YUV. Provider initialisation retries against a camera
 * service that fails at first. Session surface results become futures, and observer and session
 * events are forwarded. Waits are bounded at five seconds, so a hang fails the test instead of
 * blocking it.
 */
package app.camera.dispatch;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.*;
import android.view.Surface;
import androidx.camera.core.impl.*;
import async.PendingFuture;
import camera.*;
import compat.SessionCallbackRelay;
import completers.ResultCompleter;
import effects.EffectSurfaceProcessor;
import executors.ObserverDispatcher;
import futures.FutureChain;
import gl.InputFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;
import java.util.function.BiConsumer;
import monitor.RequestTracker;
import observe.ObservedTarget;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import provider.CameraProviderState;
import session.*;

@RunWith(RobolectricTestRunner.class)
public class CameraPipelineTest {

    // Posts the task with runSafely and answers which of task and fallback ran.
    static Object post(BiConsumer<Runnable, Runnable> runSafely, Runnable task) throws Exception {
        // Completed by whichever of task or fallback runs, so the value names the path runSafely
        // took. A dropped post ends in a TimeoutException after five seconds.
        CompletableFuture<Object> ran = new CompletableFuture<>();
        runSafely.accept(() -> { task.run(); ran.complete("task"); }, () -> ran.complete("fallback"));
        return ran.get(5, SECONDS);
    }

    @Test
    public void processorsInitTheirRendererOnTheirGlThreadAndFallBackOnceReleased() throws Exception {
        GlSurfaceProcessor gl = new GlSurfaceProcessor(new RenderSpec(false));
        EffectSurfaceProcessor effect = new EffectSurfaceProcessor(new RenderSpec(false));
        // initFuture completes with null once the renderer has been initialised.
        assertNull(gl.initFuture.get(5, SECONDS));
        assertNull(effect.initFuture.get(5, SECONDS));
        for (GlRenderer renderer : new GlRenderer[] {gl.renderer, effect.renderer}) {
            assertTrue(renderer.initState);
            // Init ran on the processor's own GL thread, not on the test thread.
            assertNotSame(Thread.currentThread(), renderer.glThread);
        }
        // Before release runSafely runs the task; after release it runs the fallback instead, for
        // both processor kinds.
        assertEquals("task", post(gl::runSafely, () -> {}));
        gl.release();
        effect.release();
        assertEquals("fallback", post(gl::runSafely, () -> {}));
        assertEquals("fallback", post(effect::runSafely, () -> {}));
    }

    @Test
    public void captureModeTurnsYuvOnlyWhenRangeAndInputAskAndOnlyOnTheGlThread() throws Exception {
        GlSurfaceProcessor gl = new GlSurfaceProcessor(new RenderSpec(false));
        gl.initFuture.get(5, SECONDS);
        GlRenderer renderer = gl.renderer;
        // Id 9 applies a capture mode for the given surface request; only the request built with
        // RenderSpec(true) allows YUV.
        SwitchCallback yuvRange = new SwitchCallback(9, gl, new SurfaceRequestHandle(new RenderSpec(true)));
        SwitchCallback plainRange = new SwitchCallback(9, gl, new SurfaceRequestHandle(new RenderSpec(false)));
        // Each request is turned down: the range allows no YUV, or the input asks for none. So the
        // format stays DEFAULT and the one program build is the one from init.
        post(gl::runSafely, () -> plainRange.applyCaptureMode(new CaptureInput(true)));
        post(gl::runSafely, () -> yuvRange.applyCaptureMode(new CaptureInput(false)));
        assertEquals(InputFormat.DEFAULT, renderer.inputFormat);
        assertEquals(1, renderer.programBuilds);
        // The first YUV request rebuilds the program; the repeat finds YUV already set and adds no
        // build, so the count goes from 1 to 2.
        post(gl::runSafely, () -> yuvRange.applyCaptureMode(new CaptureInput(true)));
        post(gl::runSafely, () -> yuvRange.applyCaptureMode(new CaptureInput(true)));
        assertEquals(InputFormat.YUV, renderer.inputFormat);
        assertEquals(2, renderer.programBuilds);
        // Run from the test thread instead of through runSafely, the switch throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> yuvRange.applyCaptureMode(new CaptureInput(false)));
    }

    // The camera service, disconnected for the first reads of the ids.
    @Implements(CameraManager.class)
    public static class DisconnectedCameraManager extends ShadowCameraManager {
        /**
         * Calls left to fail. getAndDecrement makes 2 fail twice, then succeed on the third call.
         * Integer.MAX_VALUE fails every call a test can make.
         */
        static final AtomicInteger failures = new AtomicInteger();
        /**
         * One shared instance, so a test can check that the surfaced failure is this very object.
         */
        static final CameraAccessException error = new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED);

        @Implementation
        @Override
        protected String[] getCameraIdList() throws CameraAccessException {
            if (failures.getAndDecrement() > 0) {
                throw error;
            }
            // Once the failures are used up, the normal shadow answers the registered ids.
            return super.getCameraIdList();
        }
    }

    /**
     * Sets the failure count first, then starts provider initialisation (id 3) on a new
     * single-thread runtime and returns its future.
     */
    static PendingFuture initialize(int failures) {
        DisconnectedCameraManager.failures.set(failures);
        CameraRuntime runtime = new CameraRuntime(RuntimeEnvironment.getApplication(), Executors.newSingleThreadExecutor());
        return ResultCompleter.getFuture(new SwitchCallback(3, new CameraProviderState(), runtime));
    }

    @Test
    public void initializationEndsOnceTheCameraIdsAreRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers camera 0 with the shadow service, so the first id read succeeds.
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        CameraRuntime runtime = new CameraRuntime(context, Executors.newSingleThreadExecutor());
        // Initialisation completes with null and leaves the ids it read on the runtime.
        assertNull(ResultCompleter.getFuture(new SwitchCallback(3, new CameraProviderState(), runtime)).get(5, SECONDS));
        assertArrayEquals(new String[] {"0"}, runtime.cameraIds);
    }

    /**
     * The Config below swaps in the failing camera service for this test only.
     */
    @Test
    @Config(shadows = DisconnectedCameraManager.class)
    public void initializationRetriesBrieflyThenFails() throws Exception {
        // Two failed reads are retried and the third succeeds, so the future still completes with
        // null.
        assertNull(initialize(2).get(5, SECONDS));
        // A service that never answers runs out the retries. The future then fails with the very
        // CameraAccessException the shadow threw.
        ExecutionException failure = assertThrows(ExecutionException.class, () -> initialize(Integer.MAX_VALUE).get(5, SECONDS));
        assertSame(DisconnectedCameraManager.error, failure.getCause());
    }

    @Test
    public void sessionSurfacesAreAnsweredOrTheirFailureNamed() throws Exception {
        O_2 closedSurface = new O_2();
        // Id 8 checks per-surface results against this surface list, whose second entry is the one
        // expected to be reported.
        SwitchCallback surfaces = new SwitchCallback(8, new CaptureSessionBase(), new ArrayList(Arrays.asList(new O_2(), closedSurface)));
        List results = Arrays.asList("a", "b");
        // A result for every surface comes back unchanged.
        assertEquals(results, surfaces.apply(results).get());
        // An empty result list fails with IllegalArgumentException.
        ExecutionException none = assertThrows(ExecutionException.class, () -> surfaces.apply(new ArrayList()).get());
        assertTrue(none.getCause() instanceof IllegalArgumentException);
        // A null result fails with "Surface closed" and carries the surface at the same index,
        // here the second.
        ExecutionException closed = assertThrows(ExecutionException.class, () -> surfaces.apply(Arrays.asList("a", null)).get());
        assertEquals("Surface closed", closed.getCause().getMessage());
        assertSame(closedSurface, ((N_2) closed.getCause()).surface);
    }

    @Test
    public void preparedSessionAndRecreatedSurfaceHandOnTheirFutures() throws Exception {
        SessionController controller = new SessionController();
        a0_2 surface = new a0_2();
        // Id 7 prepares the controller, closes the given surface and answers the controller's own
        // result future, which prepare has already completed.
        PendingFuture prepared = new SwitchCallback(7, controller, surface).apply(null);
        assertSame(controller.getResultFuture(), prepared);
        assertTrue(prepared.isDone());
        assertTrue(surface.closed);
        AtomicReference<ResultCompleter> reference = new AtomicReference<>();
        // Id 4 stores its completer in the reference, so the holder completes the recreated future
        // later; setting "surface" makes get return it.
        PendingFuture recreated = ResultCompleter.getFuture(new SwitchCallback(4, new SurfaceRequestHandle(new RenderSpec(false)), reference));
        reference.get().set("surface");
        assertEquals("surface", recreated.get());
    }

    @Test
    public void observersAndSessionEventsAreForwarded() throws Exception {
        List seen = new ArrayList();
        Y_2 observer = seen::add;
        I_2 value = new I_2();
        ObservedTarget target = new ObservedTarget();
        StateUpdate update = new StateUpdate();
        // Ids 11 and 1 pass their first argument to the observer. TaskRunnable id 2 sends the
        // update through the dispatcher. So seen records all three in call order.
        new SwitchCallback(11, value, observer).a(null);
        new SwitchCallback(1, target, observer).a(null);
        new TaskRunnable(new ObserverDispatcher(), update, Map.entry(observer, "executor"), 2).run();
        assertEquals(Arrays.asList(value, target, update), seen);

        Surface surface = new Surface(new SurfaceTexture(1));
        SessionCallbackRelay relay = new SessionCallbackRelay(new CameraCaptureSession.StateCallback() {
            public void onConfigured(CameraCaptureSession session) {}

            public void onConfigureFailed(CameraCaptureSession session) {}

            public void onSurfacePrepared(CameraCaptureSession session, Surface ready) {
                seen.add(ready);
            }
        });
        // Id 12 relays onSurfacePrepared with this surface to the wrapped state callback.
        new TaskRunnable(relay, null, surface, 12).run();
        assertSame(surface, seen.get(3));

        RequestTracker tracker = new RequestTracker();
        PendingFuture done = new FutureChain();
        PendingFuture other = new FutureChain();
        tracker.pendingRequests.addAll(Arrays.asList(done, other));
        // Id 13 drops the finished request from the tracker's pending list and keeps the other
        // one.
        new TaskRunnable(tracker, new CaptureListener(), done, 13).run();
        assertEquals(Arrays.asList(other), tracker.pendingRequests);
    }
}
