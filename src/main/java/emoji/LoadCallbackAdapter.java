/*
 * Wraps a LoadCallback so that the pool which ran the load is shut down after either outcome has
 * been reported.
 */
package emoji;

import app.core.LoadCallback;

import java.nio.ByteBuffer;
import java.util.concurrent.ThreadPoolExecutor;

// Forwards to the callback, then shuts the loading pool down.
public final class LoadCallbackAdapter implements LoadCallback {
  final LoadCallback callback;
  final ThreadPoolExecutor pool;

  public LoadCallbackAdapter(LoadCallback callback, ThreadPoolExecutor pool) {
    this.callback = callback;
    this.pool = pool;
  }

  @Override
  public void onLoaded(ByteBuffer font) {
    callback.onLoaded(font);
    // shutdown lets queued tasks finish but accepts no new ones; it runs only after the callback
    // returns.
    pool.shutdown();
  }

  @Override
  public void onFailed(Throwable error) {
    callback.onFailed(error);
    pool.shutdown();
  }
}
