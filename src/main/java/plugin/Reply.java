/*
 * A call is answered either with a value through success, or with a code, message and details
 * through error.
 */
package plugin;

// The result the Flutter host hands in with each method call.
public interface Reply {
  void success(Object result);

  void error(String code, String message, Object details);
}
