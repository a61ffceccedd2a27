/*
 * An empty marker interface, implemented by BaseResumable and DispatchedResumable.
 */
package continuations;

public interface Resumable {
}
