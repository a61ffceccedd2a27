/*
 * Guards that throw IllegalStateException when the renderer's init flag differs from the expected
 * one, or when the caller is off the given thread.
 */
package gl;

public final class GlChecks {
  public static void checkInitState(boolean actual, boolean expected) {
    if (actual != expected) {
      throw new IllegalStateException("Renderer init state is " + actual);
    }
  }

  public static void checkThread(Thread thread) {
    if (Thread.currentThread() != thread) {
      throw new IllegalStateException("Not on the GL thread");
    }
  }
}
