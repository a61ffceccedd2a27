/*
 * Makes an ImageDecoder allocate software bitmaps, whose pixels stay readable from the CPU.
 */
package compat;

import android.graphics.ImageDecoder;

public final class ImageDecoderHelper {
  public static void configure(ImageDecoder decoder) {
    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
  }
}
