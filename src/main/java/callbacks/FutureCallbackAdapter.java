/*
 * Relays a future's outcome to a ResultCompleter: a value completes it normally, and a failure
 * completes it exceptionally.
 */
package callbacks;

import camera.CameraRuntime;
import completers.ResultCompleter;

public class FutureCallbackAdapter {
  final ResultCompleter completer;

  public FutureCallbackAdapter(ResultCompleter completer, CameraRuntime runtime, int kind, boolean flag) {
    this.completer = completer;
  }

  public void onSuccess(Object value) {
    completer.set(value);
  }

  public void onFailure(Throwable cause) {
    completer.setException(cause);
  }
}
