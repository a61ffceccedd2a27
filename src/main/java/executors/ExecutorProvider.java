/*
 * Returns a new InlineExecutor on each call.
 */
package executors;

public final class ExecutorProvider {
  public static InlineExecutor direct() {
    return new InlineExecutor();
  }
}
