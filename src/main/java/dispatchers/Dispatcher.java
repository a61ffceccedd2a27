/*
 * A class with no members that implements Interceptor.
 */
package dispatchers;

import continuations.Interceptor;

public class Dispatcher implements Interceptor {
}
