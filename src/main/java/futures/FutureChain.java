/*
 * A CompletableFuture that is also a PendingFuture. addListener runs the listener on the given
 * executor after completion, whatever the outcome. from returns a new chain that copies the
 * outcome of any PendingFuture, with the copy done inline by the source's listener.
 */
package futures;

import async.PendingFuture;
import executors.ExecutorProvider;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public class FutureChain extends CompletableFuture<Object> implements PendingFuture {
  public static FutureChain from(PendingFuture future) {
    FutureChain chain = new FutureChain();
    future.addListener(() -> chain.follow(future), ExecutorProvider.direct());
    return chain;
  }

  // Ends as the finished future ended.
  void follow(Future future) {
    try {
      // Called from completion listeners, so get returns at once here.
      complete(future.get());
    } catch (ExecutionException e) {
      // Unwraps ExecutionException so the chain fails with the original cause.
      completeExceptionally(e.getCause());
    } catch (InterruptedException e) {
      completeExceptionally(e);
    }
  }

  @Override
  public void addListener(Runnable listener, Executor executor) {
    whenCompleteAsync((value, error) -> listener.run(), executor);
  }
}
