// Stand-in for the Sentry SDK's scope: holds its transaction and contexts.
package io.sentry;

import java.util.HashMap;
import java.util.Map;

public class Scope implements IScope {
  public final Map contexts = new HashMap();
  ITransaction transaction;

  public ITransaction getTransaction() {
    return transaction;
  }

  public void setTransaction(ITransaction transaction) {
    this.transaction = transaction;
  }

  public void setContexts(String key, Object value) {
    contexts.put(key, value);
  }

  public void withTransaction(IWithTransaction callback) {
    // Runs the callback without a lock, unlike Sentry's Scope, which holds its transaction lock.
    callback.accept(transaction);
  }

  public interface IWithTransaction {
    void accept(ITransaction transaction);
  }
}
