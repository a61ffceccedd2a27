/*
 * Encoder singleton whose encode throws EncodingSupport.unsupported(value); class initialization
 * describes one FieldTag property, number 1.
 */
package app.core;

import encoders.ValueEncoder;
import support.EncodingSupport;

public final class ThrowingRegistrarOne implements ValueEncoder {
  public static final ThrowingRegistrarOne INSTANCE = new ThrowingRegistrarOne();

  static {
    EncodingSupport.describe(EncodingSupport.property(FieldTag.class,
        new FieldTagValue(1, NumberEncoding.DEFAULT)));
  }

  @Override
  public final void encode(Object value, Object context) { throw EncodingSupport.unsupported(value); }
}
