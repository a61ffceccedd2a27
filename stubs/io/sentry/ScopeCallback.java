// Stand-in for the Sentry SDK's scope callback: work done on a scope.
package io.sentry;

public interface ScopeCallback {
  void run(IScope scope);
}
