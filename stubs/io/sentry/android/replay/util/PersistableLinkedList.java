// Stand-in for the Sentry SDK's persisted recording list: hands the recording to the cache.
package io.sentry.android.replay.util;

import io.sentry.ReplayRecording;
import io.sentry.android.replay.ReplayCache;

public class PersistableLinkedList {
  public static void b(PersistableLinkedList list, ReplayRecording recording, ReplayCache cache) {
    cache.recording = recording;
  }
}
