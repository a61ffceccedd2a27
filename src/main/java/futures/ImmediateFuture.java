/*
 * A FutureChain completed in its constructor, so it is already done when handed out; NULL_FUTURE
 * is a shared instance holding null.
 */
package futures;

public class ImmediateFuture extends FutureChain {
  public static final ImmediateFuture NULL_FUTURE = new ImmediateFuture(0, null);

  // Kind 1 fails with the Throwable value; any other kind holds the value.
  public ImmediateFuture(int kind, Object value) {
    if (kind == 1) {
      // With kind 1, a value that is not a Throwable throws ClassCastException.
      completeExceptionally((Throwable) value);
    } else {
      complete(value);
    }
  }
}
