// Stand-in for the Sentry SDK's scope: a transaction and named contexts.
package io.sentry;

public interface IScope {
  ITransaction getTransaction();

  void setTransaction(ITransaction transaction);

  void setContexts(String key, Object value);
}
