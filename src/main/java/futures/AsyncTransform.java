/*
 * Maps a value to a PendingFuture; FutureUtils.transformAsync chains this step after its input.
 */
package futures;

import async.PendingFuture;

public interface AsyncTransform {
  PendingFuture apply(Object obj);
}
