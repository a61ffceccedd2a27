/*
 * Owns one result future; prepare completes it with null, and getResultFuture hands back that same
 * object, so calling it before or after prepare gives the same future.
 */
package session;

import async.PendingFuture;
import futures.FutureChain;

public class SessionController {
  final FutureChain result = new FutureChain();

  public void prepare() {
    result.complete(null);
  }

  public PendingFuture getResultFuture() {
    return result;
  }
}
