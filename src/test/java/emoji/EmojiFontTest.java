/*
 * Tests emoji font loading through TaskRunnable id 14, which answers a LoadCallback. A fake
 * ContentProvider plays the font provider app: it answers the font query with a row and serves the
 * font file. install registers it in the shadow package manager with chosen app flags, under the
 * LOAD_EMOJI_FONT action. The recorder runs the load with its one-thread pool and notes the font
 * or error, the thread and whether the pool was already shut. It then waits up to 5 s for
 * termination, which needs the load to have shut the pool.
 */
package emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import app.camera.dispatch.TaskRunnable;
import app.core.LoadCallback;
import io.flutter.plugins.imagepicker.n_2;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class EmojiFontTest {
  /**
   * Compared byte for byte with the loaded buffer.
   */
  static final byte[] FONT = {1, 2, 3, 4, 5};
  /**
   * Static because Robolectric builds the provider from its class, so the test can reach it only
   * through shared fields.
   */
  static File file;
  /**
   * 0 lets the provider answer a font; one test sets 1 to answer without one.
   */
  static int resultCode;

  // Answers like a font provider app: a row for the emoji font query, the font at /file/<id>.
  public static class FontProvider extends ContentProvider {
    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
      MatrixCursor c = new MatrixCursor(columns);
      // Only the emoji font query gets a row, with file id 7 and the current result code; anything
      // else gets an empty cursor.
      if ("query = ?".equals(selection) && "emojicompat-emoji-font".equals(args[0])) {
        c.newRow().add("file_id", 7).add("result_code", resultCode);
      }
      return c;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      // The loader must ask for the file by the row's id.
      assertEquals("/file/7", uri.getPath());
      return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  static class Recorder implements LoadCallback {
    /**
     * One named thread, so a callback can be traced to the pool.
     */
    final ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
        new LinkedBlockingQueue<>(), r -> new Thread(r, "emoji-pool"));
    ByteBuffer font;
    Throwable error;
    String thread;
    boolean shutAtCall;

    public void onLoaded(ByteBuffer font) { this.font = font; seen(); }
    public void onFailed(Throwable error) { this.error = error; seen(); }

    void seen() {
      thread = Thread.currentThread().getName();
      // Both callbacks record their thread and whether the pool was already shut when they ran.
      shutAtCall = pool.isShutdown();
    }

    Recorder run() throws Exception {
      new TaskRunnable(new n_2(RuntimeEnvironment.getApplication()), this, pool, 14).run();
      // Termination requires the load to have shut the pool, so a false result fails the test.
      assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
      return this;
    }
  }

  static void install(int flags) throws Exception {
    // A real file, because the provider hands out a descriptor opened on it.
    file = File.createTempFile("emoji", ".ttf");
    file.deleteOnExit();
    Files.write(file.toPath(), FONT);
    Robolectric.setupContentProvider(FontProvider.class, "fonts.test");
    ProviderInfo info = new ProviderInfo();
    info.authority = "fonts.test";
    info.packageName = "fonts.app";
    info.name = FontProvider.class.getName();
    info.applicationInfo = new ApplicationInfo();
    // The flags decide whether the provider app counts as a system app.
    info.applicationInfo.flags = flags;
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    pm.addOrUpdateProvider(info);
    // The loader finds the provider by this intent action.
    pm.addIntentFilterForProvider(new ComponentName(info.packageName, info.name),
        new IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"));
  }

  @Test
  public void withoutSystemProviderFailsAndShutsPool() throws Exception {
    String text = "EmojiCompat font provider not available on this device.";
    assertEquals(text, new Recorder().run().error.getMessage());
    install(0); // a provider in a non-system app is not taken
    Recorder r = new Recorder().run();
    assertEquals(text, r.error.getMessage());
    // Failure is reported before the pool is shut down.
    assertFalse(r.shutAtCall);
  }

  @Test
  public void systemProviderFontLoadsOnPoolThenPoolShuts() throws Exception {
    install(ApplicationInfo.FLAG_SYSTEM);
    Recorder r = new Recorder().run();
    // The font arrives as the file's bytes, delivered on the pool thread before shutdown.
    assertEquals(ByteBuffer.wrap(FONT), r.font);
    assertEquals("emoji-pool", r.thread);
    assertFalse(r.shutAtCall);
  }

  @Test
  public void providerWithoutFontFailsOnPool() throws Exception {
    install(ApplicationInfo.FLAG_SYSTEM);
    // A non-zero result code means no font; the loader fails with FileNotFoundException on the
    // pool thread.
    resultCode = 1;
    Recorder r = new Recorder().run();
    // Reset before the asserts, so a failing assert cannot leave the code set for other tests.
    resultCode = 0;
    assertEquals(FileNotFoundException.class, r.error.getClass());
    assertEquals("emoji-pool", r.thread);
  }
}
