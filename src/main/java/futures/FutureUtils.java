/*
 * transformAsync passes the input's value to a transform on the given executor, then completes the
 * output however the returned future ends. A failed input goes straight to the output and skips
 * the transform. immediateFuture wraps a value in a future that is already complete.
 */
package futures;

import async.PendingFuture;
import executors.ExecutorProvider;
import java.util.concurrent.Executor;

public final class FutureUtils {
  public static FutureChain transformAsync(FutureChain input, AsyncTransform transform, Executor executor) {
    FutureChain output = new FutureChain();
    input.whenCompleteAsync((value, error) -> {
      if (error != null) {
        output.completeExceptionally(error);
      } else {
        PendingFuture next = transform.apply(value);
        next.addListener(() -> output.follow(next), ExecutorProvider.direct());
      }
    }, executor);
    return output;
  }

  public static PendingFuture immediateFuture(Object value) {
    return new ImmediateFuture(0, value);
  }
}
