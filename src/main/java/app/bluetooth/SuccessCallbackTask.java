/*
 * Runnable that answers its Reply with success(true) when run; both mode branches do the same.
 */
package app.bluetooth;

import plugin.Reply;

public final class SuccessCallbackTask implements Runnable {
  public final int mode;
  public final Reply callback;

  public SuccessCallbackTask(Reply callback, int mode) {
    this.mode = mode;
    this.callback = callback;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0: {
        callback.success(true);
        break;
      }
      default: {
        callback.success(true);
        break;
      }
    }
  }
}
