/*
 * Header callback for ImageDecoder: before any pixels are decoded, it forces sRGB output and
 * applies ImageDecoderHelper's settings. It then reports the image's width and height, together
 * with the decode target's handle, through FlutterJNI.b.
 */
package imaging;

import colors.ColorSpaces;

import compat.ImageDecoderHelper;

import decoding.BitmapDecoder;

import android.graphics.ImageDecoder;
import android.util.Size;

import images.DecodeTarget;

import io.flutter.embedding.engine.FlutterJNI;

public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    public final BitmapDecoder decoder;

    public HeaderDecodedListener(BitmapDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source src) {
        decoder.setTargetColorSpace(ColorSpaces.srgb());

        ImageDecoderHelper.configure(decoder);

        // The parameter named decoder shadows the field, so this.decoder is the BitmapDecoder. Its
        // target may be null, and then no size is reported.
        DecodeTarget target = this.decoder.target;
        if (target != null) {
            Size size = info.getSize();
            int width = size.getWidth();
            int height = size.getHeight();

            FlutterJNI.b(target.handle, width, height);
        }
    }
}
