// Stand-in for the Sentry SDK's replay cache: keeps the last recording.
package io.sentry.android.replay;

import io.sentry.ReplayRecording;

public class ReplayCache {
  public ReplayRecording recording;
}
