/*
 * Holds a camera capture session state callback for later use and adds no behavior.
 */
package compat;

import android.hardware.camera2.CameraCaptureSession;

public class SessionCallbackRelay {
  public final CameraCaptureSession.StateCallback callback;

  public SessionCallbackRelay(CameraCaptureSession.StateCallback callback) {
    this.callback = callback;
  }
}
