// Stand-in for the Sentry SDK's options: no members are used here.
package io.sentry;

public class SentryOptions {
}
