/*
 * Encoder singleton whose encode throws EncodingSupport.unsupported(value); the static block,
 * although written after encode, runs at class initialization and describes FieldTag 1.
 */
package app.core;

import encoders.ValueEncoder;
import support.EncodingSupport;

public final class ThrowingRegistrarTwo implements ValueEncoder {
  public static final ThrowingRegistrarTwo INSTANCE = new ThrowingRegistrarTwo();

  @Override
  public final void encode(Object value, Object context) { throw EncodingSupport.unsupported(value); }
  static {
    EncodingSupport.describe(EncodingSupport.property(FieldTag.class,
        new FieldTagValue(1, NumberEncoding.DEFAULT)));
  }
}
