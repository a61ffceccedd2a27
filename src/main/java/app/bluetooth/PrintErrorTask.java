package app.bluetooth;

import plugin.Reply;
import scanner.AlreadyStartedException;
import scanner.CameraException;
import scanner.NoCameraException;

public final class PrintErrorTask implements Runnable {
  // 0 and 1 report print errors, 2 reports scanner errors
  public final int mode;
  public final Reply callback;

  public final Exception error;

  /**
   * This constructor always selects mode 2, which is scanner error reporting.
   */
  public PrintErrorTask(Exception error, Reply callback) {
    this.mode = 2;
    this.error = error;
    this.callback = callback;
  }

  public PrintErrorTask(Reply callback, Exception error, int n) {
    this.mode = n;
    this.callback = callback;
    this.error = error;
  }

  @Override
  public final void run() {
    // Modes 0 and 1 both send PRINT_ERROR with the exception message. A null message produces the
    // text null.
    switch (mode) {
      case 0: {
        String error = "Failed to print: " + this.error.getMessage();
        callback.error("PRINT_ERROR", error, null);
        break;
      }
      case 1: {
        String error2 = "Failed to print: " + this.error.getMessage();
        callback.error("PRINT_ERROR", error2, null);
        break;
      }
      default: {
        Exception e = this.error;
        Reply callback = this.callback;
        // The first matching type decides the code. Any other exception, including a null one,
        // gets the generic error.
        if (e instanceof AlreadyStartedException) {
          callback.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
        } else if (e instanceof CameraException) {
          callback.error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
        } else if (e instanceof NoCameraException) {
          callback.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
        } else {
          callback.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
        }
        break;
      }
    }
  }
}
