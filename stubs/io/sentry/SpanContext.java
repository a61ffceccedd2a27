// Stand-in for the Sentry SDK's span context: no members are used here.
package io.sentry;

public class SpanContext {
}
