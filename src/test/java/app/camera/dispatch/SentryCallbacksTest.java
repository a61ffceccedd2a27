/*
 * Checks that TaskRunnable and SwitchCallback, chosen by id, hand stored values to the right
 * Sentry helper. Targets are the NDK observer, the screenshot strategy, the replay cache, the
 * persisting scope observer and scope contexts. Also checked: a failing task is logged under its
 * name instead of escaping, and the gesture transaction is bound to a scope only when the scope
 * has none.
 */
package app.camera.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import io.sentry.ITransaction;
import io.sentry.ReplayRecording;
import io.sentry.Scope;
import io.sentry.SentryOptions;
import io.sentry.SpanContext;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import io.sentry.android.ndk.NdkScopeObserver;
import io.sentry.android.replay.ReplayCache;
import io.sentry.android.replay.screenshot.PixelCopyStrategy;
import io.sentry.android.replay.util.PersistableLinkedList;
import io.sentry.cache.PersistingScopeObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SentryCallbacksTest {

    @Test
    public void handsStoredValuesToSentryHelpers() {
        NdkScopeObserver ndk = new NdkScopeObserver();
        byte[] bytes = {1, 2};
        // Id 7 stores the bytes in the NDK observer under the given key, keeping the same array.
        new TaskRunnable(ndk, bytes, "user", 7).run();
        assertSame(bytes, ndk.values.get("user"));

        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 3, 2);
        List shots = new ArrayList();
        // Id 8 captures the view after layout into a bitmap appended to the list; a width of 3
        // shows it matches the 3 by 2 view.
        new TaskRunnable(new PixelCopyStrategy(), view, shots, 8).run();
        assertEquals(3, ((Bitmap) shots.get(0)).getWidth());

        ReplayRecording recording = new ReplayRecording();
        ReplayCache cache = new ReplayCache();
        // Id 10 hands the recording to the replay cache.
        new TaskRunnable(new PersistableLinkedList(), recording, cache, 10).run();
        assertSame(recording, cache.recording);

        SpanContext span = new SpanContext();
        PersistingScopeObserver observer = new PersistingScopeObserver();
        // Id 11 stores the span context on the persisting observer.
        new TaskRunnable(observer, span, new Scope(), 11).run();
        assertSame(span, observer.spanContext);

        // The task runs, and its failure is logged under its name instead of escaping run().
        new TaskRunnable(() -> {
            throw new IllegalStateException();
        }, new SentryOptions(), "replay").run();
        // The log goes to the Sentry tag, and its message includes the task name given to the
        // runnable.
        assertTrue(ShadowLog.getLogsForTag("Sentry").get(0).msg.contains("replay"));

        Scope scope = new Scope();
        // With two strings, id 0 sets a scope context: key "device", value "pixel".
        new SwitchCallback(0, "device", "pixel").run(scope);
        assertEquals("pixel", scope.contexts.get("device"));
    }

    @Test
    public void bindsKeepsAndClearsGestureTransaction() {
        ITransaction gesture = new ITransaction() { };
        ITransaction own = new ITransaction() { };
        SentryGestureListener listener = new SentryGestureListener(gesture);
        Scope empty = new Scope();
        // Passed to withTransaction, id 0 sets the gesture's transaction only on a scope that has
        // none.
        empty.withTransaction(new SwitchCallback(0, listener, empty));
        assertSame(gesture, empty.getTransaction());

        Scope busy = new Scope();
        busy.setTransaction(own);
        busy.withTransaction(new SwitchCallback(0, listener, busy));
        // A scope with its own transaction keeps it.
        assertSame(own, busy.getTransaction());

        // Id 5 clears only the gesture's own transaction.
        new SwitchCallback(5, listener, gesture).run(busy);
        assertSame(own, busy.getTransaction());
        new SwitchCallback(5, listener, gesture).run(empty);
        // Here the scope holds the gesture's transaction, so it becomes null.
        assertNull(empty.getTransaction());
    }
}
