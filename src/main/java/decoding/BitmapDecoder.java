/*
 * Decodes an image from a ByteBuffer with ImageDecoder, passing header callbacks to a
 * HeaderDecodedListener that holds this decoder. Only an IOException becomes null; any other
 * decode error propagates to the caller.
 */
package decoding;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import imaging.HeaderDecodedListener;
import images.DecodeTarget;
import java.io.IOException;
import java.nio.ByteBuffer;
import params.DecodeOptions;

public class BitmapDecoder {
  public final DecodeTarget target;

  public BitmapDecoder(int sdk, DecodeTarget target) {
    this.target = target;
  }

  /** Null when the data cannot be decoded; the buffer's position is left as it is. */
  public Bitmap decode(ByteBuffer data, DecodeOptions options) {
    try {
      return ImageDecoder.decodeBitmap(ImageDecoder.createSource(data), new HeaderDecodedListener(this));
    } catch (IOException e) {
      return null;
    }
  }
}
