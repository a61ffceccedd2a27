// Stand-in for the Sentry SDK's replay recording: no members are used here.
package io.sentry;

public class ReplayRecording {
}
