package imaging;

import colors.ColorSpaces;

import compat.ImageDecoderHelper;

import decoding.BitmapDecoder;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Size;

import images.DecodeTarget;

import io.flutter.embedding.engine.FlutterJNI;

public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    public final BitmapDecoder decoder;

    public HeaderDecodedListener(BitmapDecoder d) {
        this.decoder = d;
    }

    /**
     * Inside this method, decoder is the platform ImageDecoder, and the field is reached as
     * this.decoder. Output is set to sRGB. The header size reaches the target handle only when a
     * target is set.
     */
    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source src) {
        ColorSpace.Named named = ColorSpace.Named.SRGB;

        decoder.setTargetColorSpace(ColorSpaces.srgb());

        ImageDecoderHelper.configure(decoder);

        DecodeTarget decodeT = (DecodeTarget) this.decoder.target;
        if (decodeT != null) {
            Size sizeImg = info.getSize();
            int width = sizeImg.getWidth();
            int height = sizeImg.getHeight();

            FlutterJNI.b(decodeT.handle, width, height);
        }
    }
}
