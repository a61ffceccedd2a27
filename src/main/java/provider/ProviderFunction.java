/*
 * A Function that ignores its input and returns a CameraRuntime's initFuture, suited to wrapping
 * in FunctionAdapter.
 */
package provider;

import camera.CameraRuntime;
import java.util.function.Function;

// Answers the runtime's initialization future.
public class ProviderFunction implements Function {
  final CameraRuntime runtime;

  public ProviderFunction(int kind, CameraRuntime runtime) {
    this.runtime = runtime;
  }

  @Override
  public Object apply(Object ignored) {
    return runtime.initFuture;
  }
}
