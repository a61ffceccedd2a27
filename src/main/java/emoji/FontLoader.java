/*
 * load runs read on the executor and hands the callback either the font bytes or any Throwable
 * that read raised. read first queries the provider's base URI for one row and checks its result
 * code. It then opens the font file by id and reads it fully into memory. The executor field must
 * be set before load is called.
 */
package emoji;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.core.LoadCallback;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

// Loads the emoji font from a font provider the way FontsContract asks one: a query row with
// file_id and result_code, the file at content://<authority>/file/<file_id>.
public final class FontLoader {
  public final Object lock = new Object();
  public Executor executor;
  final Context context;
  final String authority;

  public FontLoader(Context context, String authority) {
    this.context = context;
    this.authority = authority;
  }

  public void load(LoadCallback callback) {
    // The lock covers only the submission; the read itself runs later on the executor.
    synchronized (lock) {
      executor.execute(() -> {
        try {
          callback.onLoaded(read());
        } catch (Throwable t) {
          callback.onFailed(t);
        }
      });
    }
  }

  ByteBuffer read() throws Exception {
    Uri base = new Uri.Builder().scheme("content").authority(authority).build();
    ContentResolver resolver = context.getContentResolver();
    long fileId;
    try (Cursor c = resolver.query(base, new String[] {"file_id", "result_code"}, "query = ?",
        new String[] {"emojicompat-emoji-font"}, null)) {
      // No row at all, or a non-zero result_code, counts as no font.
      if (!c.moveToFirst() || c.getInt(1) != 0) {
        throw new FileNotFoundException("No emoji font from " + authority);
      }
      // file_id is read before the cursor closes at the end of the try.
      fileId = c.getLong(0);
    }
    try (InputStream in = resolver.openInputStream(
        ContentUris.withAppendedId(Uri.withAppendedPath(base, "file"), fileId))) {
      // readAllBytes holds the whole file in memory, and wrap uses that array without copying it.
      return ByteBuffer.wrap(in.readAllBytes());
    }
  }
}
