// Stand-in for a Sentry SDK runnable: does nothing (the fallback for a released processor).
package io.sentry.android.core.internal.util;

public final class b_2 implements Runnable {
  public b_2(int kind) {
  }

  public void run() {
  }
}
