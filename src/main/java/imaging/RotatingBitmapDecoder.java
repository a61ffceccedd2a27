/*
 * Decodes a ByteBuffer to a Bitmap through BitmapDecoder, then applies options.adjustment via
 * BitmapUtils. In mode 0, a null result from the base decoder triggers a second attempt through
 * BitmapFactory, rotated by options.rotation. Other modes only adjust the base result.
 */
package imaging;

import decoding.BitmapDecoder;

import app.core.BitmapUtils;

import params.DecodeOptions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import images.DecodeTarget;

import java.nio.ByteBuffer;

public final class RotatingBitmapDecoder extends BitmapDecoder {
    public final int mode;

    public RotatingBitmapDecoder(DecodeTarget decodeTarget, int mode) {
        super(26, decodeTarget);
        this.mode = mode;
    }

    @Override
    public final Bitmap decode(ByteBuffer fileData, DecodeOptions options) {
        switch (this.mode) {
            case 0:
                Bitmap bitmap = super.decode(fileData, options);
                if (bitmap == null) {
                    // Copies every remaining byte, which moves the buffer position to its limit.
                    byte[] bytes = new byte[fileData.remaining()];
                    fileData.get(bytes);

                    // rewind sets the position back to zero so the buffer can be read again after
                    // this copy.
                    fileData.rewind();

                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    // ARGB_8888 asks BitmapFactory for four bytes per pixel.
                    bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap src = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bitmapOptions);

                    // Rotates by options.rotation degrees with filtering. The source is recycled
                    // once the rotated copy exists. Data BitmapFactory cannot read stays null.
                    if (options.rotation != 0 && src != null) {
                        Matrix m = new Matrix();
                        m.postRotate(options.rotation);
                        Bitmap trg = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
                        src.recycle();
                        bitmap = BitmapUtils.adjust(trg, options.adjustment);
                    } else {
                        bitmap = BitmapUtils.adjust(src, options.adjustment);
                    }
                }
                return bitmap;
            default:
                // This path has no fallback, so a null result from the base decoder goes straight
                // to adjust.
                return BitmapUtils.adjust(super.decode(fileData, options), options.adjustment);
        }
    }
}
