// Stand-in for the Sentry SDK's gesture listener: binds and clears its transaction on a scope.
package io.sentry.android.core.internal.gestures;

import io.sentry.IScope;
import io.sentry.ITransaction;

public class SentryGestureListener {
  public final ITransaction transaction;

  public SentryGestureListener(ITransaction transaction) {
    this.transaction = transaction;
  }

  // current is the scope's own transaction; it is kept when there is one.
  public static void a(IScope scope, ITransaction current, SentryGestureListener listener) {
    if (current == null) {
      scope.setTransaction(listener.transaction);
    }
  }

  public static void c(IScope scope, ITransaction transaction, SentryGestureListener listener) {
    if (scope.getTransaction() == transaction) {
      scope.setTransaction(null);
    }
  }
}
