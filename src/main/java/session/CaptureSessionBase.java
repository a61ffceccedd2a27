/*
 * Empty class with no state, used only as a value to pass along.
 */
package session;

public class CaptureSessionBase {
}
