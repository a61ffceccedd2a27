/*
 * A stateless class with one shared instance in INSTANCE.
 */
package continuations;

public final class InterceptorKey {
  public static final InterceptorKey INSTANCE = new InterceptorKey();
}
