// Stand-in for the Sentry SDK's persisting scope observer: keeps the last span context.
package io.sentry.cache;

import io.sentry.IScope;
import io.sentry.SpanContext;

public class PersistingScopeObserver {
  public SpanContext spanContext;

  public static void b(PersistingScopeObserver observer, SpanContext spanContext, IScope scope) {
    observer.spanContext = spanContext;
  }
}
