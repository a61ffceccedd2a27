/*
 * Receives a slice of a byte array: length bytes starting at offset.
 */
package streams;

import java.io.IOException;

public interface ByteSink {
  void write(byte[] buffer, int offset, int length) throws IOException;
}
