/*
 * Static byte and stream helpers: quiet closing, exact-length and until-end copying through an
 * 8192-byte buffer, int-to-long array widening and byte prefix tests.
 */
package app.core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import streams.ByteSink;
import streams.ByteSource;

public abstract class IoUtils {

  /**
   * Runtime exceptions from close are rethrown; only checked exceptions are swallowed. A null
   * argument does nothing.
   */
  public static void closeQuietly(Closeable closeable) {

    if(closeable != null)

      try {
        closeable.close();
        return;
      }
      catch (RuntimeException e) {
        throw e;
      }
      catch (Exception e) {
        return;
      }
  }

  public static void copyBytes(ByteSource input, ByteSink output, int length) throws IOException {
    byte[] buffer=new byte[8192];
    while (length>0) {
      int min=Math.min(length,8192);
      int read=input.read(buffer,0,min);
      // Each read must fill the whole chunk, and a short read throws rather than retrying. For
      // length 10000 the reads are 8192 and then 1808 bytes; a zero or negative length copies
      // nothing.
      if (read != min)
        throw new IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.");
      length-=read;
      output.write(buffer,0,read);
    }
  }

  public static void copyStream(InputStream input, OutputStream output) throws IOException {
    byte[] buffer=new byte[8192];
    int read=input.read(buffer);
    // Copies until read returns -1; neither stream is closed here.
    while (read != -1) {
      output.write(buffer, 0, read);
      read=input.read(buffer);
    }
  }

  public static long[] toLongArray(Serializable serializable) {
    if (serializable instanceof int[]) {
      int[] ints = (int[])serializable;
      long[] longs = new long[ints.length];
      for (int i=0;i<ints.length;i++)
        longs[i] = ints[i];
      return longs;
    }
    if (serializable instanceof long[])
      return (long[])serializable;
    // Any other type, null included, gives null; a long[] is returned as the same array.
    return null;
  }

  public static boolean startsWith(byte[] bytes, byte[] prefix) {
    // A null prefix gives false, and bytes must be non-null; an empty prefix matches any array.
    if (prefix != null && bytes.length >= prefix.length) {
      for (int i=0;i<prefix.length;i++) {
        if (bytes[i] != prefix[i])
          return false;
      }
      return true;
    }
    return false;
  }
}
