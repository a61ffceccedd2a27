/*
 * Bundles many unrelated background tasks into one Runnable: id picks the branch in run, and
 * first, second and third are cast to that branch's argument types. Branches include GL and effect
 * renderer init reported through a completer, running one of two runnables depending on whether a
 * processor was released, observer dispatch, Bluetooth printing whose outcome is posted to the
 * main thread, forwarding to Sentry and camera session helpers, dropping a finished request from a
 * tracker, and loading an emoji font configuration on a supplied pool. Typed constructors fix ids
 * 1, 3 and 9; other ids come through the general constructor.
 */
package app.camera.dispatch;

import app.core.FontConfigFactory;
import app.core.LoadCallback;

import app.bluetooth.PrintErrorTask;
import app.bluetooth.PrinterManager;
import app.bluetooth.SuccessCallbackTask;

import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import async.PendingFuture;

import camera.RenderSpec;

import plugin.Reply;

import compat.SessionCallbackRelay;

import completers.ResultCompleter;

import effects.EffectSurfaceProcessor;

import emoji.FontConfigHolder;
import emoji.FontLoader;
import emoji.LoadCallbackAdapter;

import executors.ObserverDispatcher;

import io.sentry.IScope;
import io.sentry.ReplayRecording;
import io.sentry.SentryOptions;
import io.sentry.SpanContext;
import io.sentry.android.ndk.NdkScopeObserver;
import io.sentry.android.replay.ReplayCache;
import io.sentry.android.replay.screenshot.PixelCopyStrategy;
import io.sentry.android.replay.util.ExecutorsKt;
import io.sentry.android.replay.util.PersistableLinkedList;
import io.sentry.cache.PersistingScopeObserver;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import monitor.RequestTracker;

import session.CaptureListener;

// Shared runnable whose task is selected by id.
public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run; any id outside 0 to 13 falls into the default font-loading
     * branch.
     */
    public final int id;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * General constructor; id comes last here, unlike in the field order, and the arguments must
     * match the casts of the chosen branch.
     */
    public TaskRunnable(Object first, Object second, Object third, int id) {
        this.id = id;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0: {
                GlSurfaceProcessor processor = (GlSurfaceProcessor) first;
                // Exactly one of the two runnables runs: second when the processor is marked
                // released, third otherwise.
                if (processor.released) {
                    ((Runnable) second).run();
                    return;
                } else {
                    ((Runnable) third).run();
                    return;
                }
            }
            case 1: {
                GlSurfaceProcessor processor = (GlSurfaceProcessor) first;
                RenderSpec spec = (RenderSpec) second;
                ResultCompleter completer = (ResultCompleter) third;
                // Only RuntimeExceptions from init fail the completer; any other throwable escapes
                // run and is not reported to the completer here.
                try {
                    processor.renderer.init(spec);
                    completer.set(null);
                } catch (RuntimeException e) {
                    completer.setException(e);
                }
                return;
            }
            case 2: {
                ObserverDispatcher dispatcher = (ObserverDispatcher) first;
                StateUpdate update = (StateUpdate) second;
                Map.Entry entry = (Map.Entry) third;
                // Hands the update and a single map entry to the dispatcher.
                dispatcher.dispatch(update, entry);
                return;
            }
            case 3: {
                EffectSurfaceProcessor processor = (EffectSurfaceProcessor) first;
                RenderSpec spec = (RenderSpec) second;
                ResultCompleter completer = (ResultCompleter) third;
                // Same as case 1, for the effect processor's renderer.
                try {
                    processor.renderer.init(spec);
                    completer.set(null);
                } catch (RuntimeException e) {
                    completer.setException(e);
                }
                return;
            }
            case 4: {
                EffectSurfaceProcessor processor = (EffectSurfaceProcessor) first;
                // Same choice as case 0, made on the effect processor's released flag.
                if (processor.released) {
                    ((Runnable) second).run();
                    return;
                } else {
                    ((Runnable) third).run();
                    return;
                }
            }
            case 5: {
                PrinterManager manager = (PrinterManager) first;
                byte[] bytes = (byte[]) second;
                Reply result = (Reply) third;
                // The bytes are sent on the thread running this task, while both the success reply
                // and the error reply are posted to the main looper. The 0 here and the 1 in case
                // 6 tell those reply tasks which operation finished.
                try {
                    Log.d("BluetoothPrinter", "sendByteData() çağrılıyor...");
                    manager.bluetoothPrinter.sendBytes(bytes);
                    Log.d("BluetoothPrinter", "Yazdırma başarılı!");
                    new Handler(Looper.getMainLooper()).post(new SuccessCallbackTask(result, 0));
                    return;
                } catch (Exception e) {
                    Log.e("BluetoothPrinter", "Yazdırma hatası: " + e.getMessage(), e);
                    new Handler(Looper.getMainLooper()).post(new PrintErrorTask(result, e, 0));
                    return;
                }
            }
            case 6: {
                String protocol = (String) first;
                PrinterManager manager = (PrinterManager) second;
                Reply result = (Reply) third;
                try {
                    // Lower-casing with Locale.ROOT makes matching independent of the device
                    // locale; for example, "TSPL" becomes "tspl" and runs the TSPL test. A null
                    // protocol throws inside the try and is reported through PrintErrorTask.
                    String lowerCase = protocol.toLowerCase(Locale.ROOT);
                    switch (lowerCase) {
                        case "escpos":
                            Log.d("BluetoothPrinter", "ESC/POS protokolü kullanılıyor");
                            manager.initializeEscPos();
                            manager.printEscPosTest();
                            break;
                        case "zpl":
                            Log.d("BluetoothPrinter", "ZPL protokolü kullanılıyor");
                            manager.printZplTest();
                            break;
                        case "cpcl":
                            Log.d("BluetoothPrinter", "CPCL protokolü kullanılıyor");
                            manager.printCpclTest();
                            break;
                        case "tspl":
                            Log.d("BluetoothPrinter", "TSPL protokolü kullanılıyor");
                            manager.printTsplTest();
                            break;
                        default:
                            // Unknown protocols fall back to ESC/POS.
                            Log.w("BluetoothPrinter", "Bilinmeyen protokol: " + protocol + ", ESC/POS kullanılıyor");
                            manager.initializeEscPos();
                            manager.printEscPosTest();
                            break;
                    }
                    // Success is posted only after the chosen test print returns without throwing.
                    Log.d("BluetoothPrinter", "Test yazdırma başarılı!");
                    new Handler(Looper.getMainLooper()).post(new SuccessCallbackTask(result, 1));
                    return;
                } catch (Exception e) {
                    Log.e("BluetoothPrinter", "Test yazdırma hatası: " + e.getMessage(), e);
                    new Handler(Looper.getMainLooper()).post(new PrintErrorTask(result, e, 1));
                    return;
                }
            }
            case 7:
                // Cases 7 to 11 only forward their three arguments to static Sentry helpers, in
                // the order those helpers take them.
                NdkScopeObserver.h((NdkScopeObserver) first, (byte[]) second, (String) third);
                return;
            case 8:
                PixelCopyStrategy.e((PixelCopyStrategy) first, (View) second, (List) third);
                return;
            case 9:
                // The typed id 9 constructor stores the runnable in second and the options in
                // first, so they are read back in that order.
                ExecutorsKt.a((Runnable) second, (SentryOptions) first, (String) third);
                return;
            case 10:
                PersistableLinkedList.b((PersistableLinkedList) first, (ReplayRecording) second, (ReplayCache) third);
                return;
            case 11:
                PersistingScopeObserver.b((PersistingScopeObserver) first, (SpanContext) second, (IScope) third);
                return;
            case 12: {
                SessionCallbackRelay relay = (SessionCallbackRelay) first;
                CameraCaptureSession captureSession = (CameraCaptureSession) second;
                Surface surface = (Surface) third;
                // Relays the surface-prepared event to the wrapped session callback on whichever
                // thread runs this task.
                relay.callback.onSurfacePrepared(captureSession, surface);
                return;
            }
            case 13: {
                RequestTracker tracker = (RequestTracker) first;
                CaptureListener listener = (CaptureListener) second;
                PendingFuture future = (PendingFuture) third;
                Log.d("RequestMonitor", "RequestListener " + listener + " done " + tracker);
                // Once the listener is done, its future is removed from the tracker's pending
                // requests.
                tracker.pendingRequests.remove(future);
                return;
            }
            default: {
                io.flutter.plugins.imagepicker.n_2 source = (io.flutter.plugins.imagepicker.n_2) first;
                LoadCallback callback = (LoadCallback) second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) third;
                try {
                    // If a configuration exists, its loader is pointed at the supplied pool under
                    // the loader lock before loading starts.
                    FontConfigHolder config = FontConfigFactory.create(source.a);
                    if (config != null) {
                        FontLoader loader = config.loader;
                        synchronized (loader.lock) {
                            loader.executor = threadPoolExecutor;
                        }
                        config.loader.load(new LoadCallbackAdapter(callback, threadPoolExecutor));
                        return;
                    }
                    // A missing configuration becomes an exception, so it takes the same failure
                    // path as other errors: callback.onFailed, then the pool is shut down. On
                    // success the pool is not shut down here.
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable th) {
                    callback.onFailed(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            }
        }
    }

    /**
     * Sets id 1 for GL renderer init; SwitchCallback.attachCompleter builds it with the completer
     * it is given.
     */
    public TaskRunnable(GlSurfaceProcessor processor, RenderSpec spec, ResultCompleter completer) {
        id = 1;
        first = processor;
        second = spec;
        third = completer;
    }

    /**
     * Sets id 3, the effect-processor counterpart of the constructor above.
     */
    public TaskRunnable(EffectSurfaceProcessor processor, RenderSpec spec, ResultCompleter completer) {
        id = 3;
        first = processor;
        second = spec;
        third = completer;
    }

    /**
     * Sets id 9 and stores the runnable in second and the options in first, the order case 9 reads
     * them back.
     */
    public TaskRunnable(Runnable runnable, SentryOptions options, String name) {
        id = 9;
        second = runnable;
        first = options;
        third = name;
    }
}
