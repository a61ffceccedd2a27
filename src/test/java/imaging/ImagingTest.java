/*
 * Tests image decoding under Robolectric on a generated 40x30 PNG. It covers BitmapDecoder and the
 * header size it reports to FlutterJNI, the settings HeaderDecodedListener puts on an
 * ImageDecoder, RotatingBitmapDecoder's choice between its base result and a BitmapFactory
 * fallback by mode, and ByteArrayMediaSource reads. FlutterJNI.headerSizes is static and shared by
 * all tests, so checks look up one key or compare its size before and after.
 */
package imaging;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Size;
import decoding.BitmapDecoder;
import images.DecodeTarget;
import io.flutter.embedding.engine.FlutterJNI;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;
import params.DecodeOptions;

// Robolectric's default (legacy) graphics: no native runtime, so it runs on x86 and Arm alike.
@RunWith(RobolectricTestRunner.class)
public class ImagingTest {
    /**
     * Gives fresh PNG bytes on each call, and every expected size below derives from 40x30. PNG
     * compression ignores the quality value of 100.
     */
    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Returns the size of the decoder's result, or null when it gives none, so tests can assert
     * either.
     */
    static Size decode(int mode, float rotation, float adjustment) {
        DecodeOptions o = new DecodeOptions();
        o.rotation = rotation;
        o.adjustment = adjustment;
        Bitmap b = new RotatingBitmapDecoder(null, mode).decode(ByteBuffer.wrap(png()), o);
        return b == null ? null : new Size(b.getWidth(), b.getHeight());
    }

    /** A platform decoder that rejects the data, as a device's does for what it cannot read. */
    @Implements(ImageDecoder.class)
    public static class RejectingImageDecoder {
        @Implementation
        protected static Bitmap decodeBitmap(ImageDecoder.Source src, ImageDecoder.OnHeaderDecodedListener l)
                throws IOException {
            throw new IOException("unsupported");
        }
    }

    @Test
    public void decodesPngAndReportsHeaderSize() {
        DecodeTarget target = new DecodeTarget();
        target.handle = 7;

        Bitmap b = new BitmapDecoder(26, target).decode(ByteBuffer.wrap(png()), new DecodeOptions());

        assertEquals(new Size(40, 30), new Size(b.getWidth(), b.getHeight()));
        // The map is keyed by Long, so the lookup needs 7L; an int 7 would box to Integer and find
        // nothing.
        assertEquals(new Size(40, 30), FlutterJNI.headerSizes.get(7L));
    }

    @Test
    public void listenerAsksForSrgbInSoftwareAndReportsOnlyForATarget() throws Exception {
        // A lambda cannot assign captured locals, so the listener's findings go into this array.
        Object[] set = new Object[2];
        int reported = FlutterJNI.headerSizes.size();
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(png()), (d, info, src) -> {
            new HeaderDecodedListener(new BitmapDecoder(26, null)).onHeaderDecoded(d, info, src);
            set[0] = ReflectionHelpers.getField(d, "mDesiredColorSpace");
            set[1] = d.getAllocator();
        });
        assertEquals(ColorSpace.get(ColorSpace.Named.SRGB), set[0]);
        assertEquals(ImageDecoder.ALLOCATOR_SOFTWARE, set[1]);
        // A null target must add no entry, so the count taken before decoding is unchanged.
        assertEquals(reported, FlutterJNI.headerSizes.size());
    }

    @Test
    public void rotatingDecoderAdjustsOnlyOutsideModeZero() {
        // Mode 0: the base result as it is; other modes: the base result adjusted.
        assertEquals(new Size(40, 30), decode(0, 90, 0.5f));
        // Mode 1 scales 40x30 by 2 to 80x60, with no side swap for the 90 degree rotation.
        assertEquals(new Size(80, 60), decode(1, 90, 2));
    }

    @Test
    @Config(shadows = RejectingImageDecoder.class)
    public void rotatingDecoderFallsBackWhenTheBaseCannotDecode() {
        // Mode 0: BitmapFactory's result, rotated, then adjusted; other modes: none stays none.
        assertEquals(new Size(15, 20), decode(0, 90, 0.5f));
        // The fallback scales 40x30 by 0.5 to 20x15; with rotation 90 above, the sides swap to
        // 15x20.
        assertEquals(new Size(20, 15), decode(0, 0, 0.5f));
        assertNull(decode(1, 0, 2));
        // Makes the shadowed BitmapFactory return null for the three bytes below, so the fallback
        // also has nothing and mode 0 gives null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        DecodeOptions o = new DecodeOptions();
        o.rotation = 90;
        assertNull(new RotatingBitmapDecoder(null, 0).decode(ByteBuffer.wrap(new byte[] {1, 2, 3}), o));
    }

    @Test
    public void mediaSourceServesItsBytes() {
        ByteArrayMediaSource src = new ByteArrayMediaSource(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
        byte[] buf = new byte[4];
        // From position 8 only bytes 8 and 9 remain, so 2 of the 3 asked for land in buf[1] and
        // buf[2].
        assertEquals(2, src.readAt(8, buf, 1, 3));
        assertArrayEquals(new byte[] {0, 8, 9, 0}, buf);
        // Position 10 equals the length, so the read returns -1 for end of data.
        assertEquals(-1, src.readAt(10, buf, 0, 4));
    }
}
