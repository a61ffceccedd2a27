// Stand-in for the Sentry SDK's transaction: only its identity is used here.
package io.sentry;

public interface ITransaction {
}
