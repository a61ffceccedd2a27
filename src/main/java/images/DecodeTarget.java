/*
 * Holds one mutable long handle, kept with BitmapDecoder.
 */
package images;

public class DecodeTarget {
  public long handle;
}
