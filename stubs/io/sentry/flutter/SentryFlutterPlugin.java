// Stand-in for the Sentry Flutter plugin: sets a context on a scope.
package io.sentry.flutter;

import io.sentry.IScope;

public class SentryFlutterPlugin {
  public static final class Companion {
    public static void c(String key, Object value, IScope scope) {
      scope.setContexts(key, value);
    }
  }
}
