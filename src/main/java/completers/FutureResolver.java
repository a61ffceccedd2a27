/*
 * Receives a fresh ResultCompleter from ResultCompleter.getFuture and arranges to complete it.
 */
package completers;

public interface FutureResolver {
  Object attachCompleter(ResultCompleter completer);
}
