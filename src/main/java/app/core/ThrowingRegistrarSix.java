/*
 * Encoder singleton whose encode throws the exception that EncodingSupport.unsupported builds for
 * the value. When the class is initialized, after INSTANCE is created, its static block describes
 * five FieldTag properties, numbered 1 to 5, each with default number encoding, through
 * EncodingSupport.
 */
package app.core;

import encoders.ValueEncoder;
import support.EncodingSupport;

public final class ThrowingRegistrarSix implements ValueEncoder {
  public static final ThrowingRegistrarSix INSTANCE = new ThrowingRegistrarSix();

  static {
    EncodingSupport.describe(EncodingSupport.property(FieldTag.class,
        new FieldTagValue(1, NumberEncoding.DEFAULT)));
    EncodingSupport.describe(EncodingSupport.property(FieldTag.class,
        new FieldTagValue(2, NumberEncoding.DEFAULT)));
    EncodingSupport.describe(EncodingSupport.property(FieldTag.class,
        new FieldTagValue(3, NumberEncoding.DEFAULT)));
    EncodingSupport.describe(EncodingSupport.property(FieldTag.class,
        new FieldTagValue(4, NumberEncoding.DEFAULT)));
    EncodingSupport.describe(EncodingSupport.property(FieldTag.class,
        new FieldTagValue(5, NumberEncoding.DEFAULT)));
  }

  @Override
  public final void encode(Object value, Object context) { throw EncodingSupport.unsupported(value); }
}
