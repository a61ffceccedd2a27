/*
 * An enum with a single DEFAULT constant, used as FieldTagValue's encoding.
 */
package app.core;

public enum NumberEncoding {
  DEFAULT
}
