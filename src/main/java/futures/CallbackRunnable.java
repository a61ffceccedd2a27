/*
 * Waits for a FutureChain to finish and forwards its outcome to a FutureCallbackAdapter.
 */
package futures;

import callbacks.FutureCallbackAdapter;
import java.util.concurrent.CompletionException;

public class CallbackRunnable implements Runnable {
  final FutureChain chain;
  final FutureCallbackAdapter callback;

  public CallbackRunnable(int kind, FutureChain chain, FutureCallbackAdapter callback) {
    this.chain = chain;
    this.callback = callback;
  }

  @Override
  public void run() {
    Object value;
    try {
      // join blocks until the chain is done and wraps a failure in CompletionException, whose
      // cause goes to the callback.
      value = chain.join();
    } catch (CompletionException e) {
      callback.onFailure(e.getCause());
      return;
    }
    // Called outside the try, so an exception thrown by onSuccess is not reported as a failure.
    callback.onSuccess(value);
  }
}
