package imaging;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Size;
import decoding.BitmapDecoder;
import images.DecodeTarget;
import io.flutter.embedding.engine.FlutterJNI;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import params.DecodeOptions;

// Native graphics runs the real codecs; the legacy shadows make up bitmaps for any bytes.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagingTest {
    static final ColorSpace SRGB = ColorSpace.get(ColorSpace.Named.SRGB);

    static byte[] png(ColorSpace cs) {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888, true, cs);
        b.setPixels(new Random(1).ints(1200).map(c -> c | 0xff000000).toArray(), 0, 40, 0, 0, 40, 30);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static Size decode(int mode, byte[] data, float rotation, float adjustment) {
        DecodeOptions o = new DecodeOptions();
        o.rotation = rotation;
        o.adjustment = adjustment;
        Bitmap b = new RotatingBitmapDecoder(null, mode).decode(ByteBuffer.wrap(data), o);
        return b == null ? null : new Size(b.getWidth(), b.getHeight());
    }

    @Test
    public void decodesPngToSrgbAndReportsHeaderSize() {
        byte[] p3 = png(ColorSpace.get(ColorSpace.Named.DISPLAY_P3));
        assertNotEquals(SRGB, BitmapFactory.decodeByteArray(p3, 0, p3.length).getColorSpace());
        DecodeTarget target = new DecodeTarget();
        target.handle = 7;

        Bitmap b = new BitmapDecoder(26, target).decode(ByteBuffer.wrap(p3), new DecodeOptions());

        assertEquals(40, b.getWidth());
        assertEquals(SRGB, b.getColorSpace());
        assertEquals(new Size(40, 30), FlutterJNI.headerSizes.get(7L));
    }

    @Test
    public void listenerAllocatesInSoftwareAndReportsOnlyForATarget() throws Exception {
        int[] allocator = {-1};
        int reported = FlutterJNI.headerSizes.size();
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(png(SRGB)), (d, info, src) -> {
            new HeaderDecodedListener(new BitmapDecoder(26, null)).onHeaderDecoded(d, info, src);
            allocator[0] = d.getAllocator();
        });
        assertEquals(ImageDecoder.ALLOCATOR_SOFTWARE, allocator[0]);
        assertEquals(reported, FlutterJNI.headerSizes.size());
    }

    @Test
    public void rotatingDecoderModes() {
        byte[] png = png(SRGB);
        // Half a PNG: ImageDecoder fails on it, BitmapFactory gives the partial image.
        byte[] half = Arrays.copyOf(png, png.length / 2);
        // Mode 0: a base result as it is; else BitmapFactory's, rotated, then adjusted.
        assertEquals(new Size(40, 30), decode(0, png, 90, 0.5f));
        assertEquals(new Size(15, 20), decode(0, half, 90, 0.5f));
        assertEquals(new Size(20, 15), decode(0, half, 0, 0.5f));
        // Other modes: the base result adjusted; none stays none.
        assertEquals(new Size(80, 60), decode(1, png, 90, 2));
        assertNull(decode(1, half, 0, 2));
    }

    @Test
    public void mediaSourceServesItsBytes() {
        ByteArrayMediaSource src = new ByteArrayMediaSource(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
        byte[] buf = new byte[4];
        assertEquals(2, src.readAt(8, buf, 1, 3));
        assertArrayEquals(new byte[] {0, 8, 9, 0}, buf);
        assertEquals(-1, src.readAt(10, buf, 0, 4));
    }
}
