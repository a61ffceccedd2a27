/*
 * An empty marker interface, implemented by Dispatcher.
 */
package continuations;

public interface Interceptor {
}
