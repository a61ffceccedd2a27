/*
 * Runnable that reports an exception to a Reply as an error code and message. Modes 0 and 1 both
 * send PRINT_ERROR with the exception's message appended. The two-argument constructor sets mode
 * 2, which maps scanner exception types to fixed codes.
 */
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

  public PrintErrorTask(Exception error, Reply callback) {
    this.mode = 2;
    this.error = error;
    this.callback = callback;
  }

  public PrintErrorTask(Reply callback, Exception error, int mode) {
    this.mode = mode;
    this.callback = callback;
    this.error = error;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0: {
        // If getMessage() returns null, string concatenation appends the text null.
        callback.error("PRINT_ERROR", "Failed to print: " + error.getMessage(), null);
        break;
      }
      case 1: {
        callback.error("PRINT_ERROR", "Failed to print: " + error.getMessage(), null);
        break;
      }
      default: {
        // The type checks run in order, so an exception matching none of the three scanner types
        // gets the generic code.
        if (error instanceof AlreadyStartedException) {
          callback.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
        } else if (error instanceof CameraException) {
          callback.error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
        } else if (error instanceof NoCameraException) {
          callback.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
        } else {
          callback.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
        }
        break;
      }
    }
  }
}
