/*
 * Pairs a Dispatcher with the BaseResumable it runs; both are fixed at construction.
 */
package dispatched;

import continuations.Resumable;
import dispatchers.Dispatcher;
import resumables.BaseResumable;

public final class DispatchedResumable implements Resumable {
  public final Dispatcher dispatcher;
  public final BaseResumable resumable;

  public DispatchedResumable(Dispatcher dispatcher, BaseResumable resumable) {
    this.dispatcher = dispatcher;
    this.resumable = resumable;
  }
}
