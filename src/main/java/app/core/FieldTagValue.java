/*
 * An immutable record pairing an int tag with a NumberEncoding.
 */
package app.core;

public record FieldTagValue(int tag, NumberEncoding encoding) implements FieldTag {
}
