/*
 * Owns a FutureChain and completes it with a value or an error. getFuture creates a completer,
 * lets the resolver attach to it, and then returns its future. That future may already be done if
 * the resolver completed it synchronously.
 */
package completers;

import async.PendingFuture;
import futures.FutureChain;

public class ResultCompleter {
  final FutureChain future = new FutureChain();

  public void set(Object value) {
    future.complete(value);
  }

  public void setException(Throwable cause) {
    future.completeExceptionally(cause);
  }

  public static PendingFuture getFuture(FutureResolver resolver) {
    ResultCompleter completer = new ResultCompleter();
    resolver.attachCompleter(completer);
    return completer.future;
  }
}
