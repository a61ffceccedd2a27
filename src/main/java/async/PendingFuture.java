/*
 * A Future of Object that can also run a listener on a given executor once it completes.
 */
package async;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface PendingFuture extends Future<Object> {
  void addListener(Runnable listener, Executor executor);
}
