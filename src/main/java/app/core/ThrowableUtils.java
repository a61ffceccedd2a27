/*
 * Records one error as suppressed on another throwable, so it shows in the first one's stack
 * trace.
 */
package app.core;

public abstract class ThrowableUtils {
  public static void addSuppressed(Throwable cause, Throwable error) {
    cause.addSuppressed(error);
  }
}
