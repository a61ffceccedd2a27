/*
 * An empty marker interface, implemented by FieldTagValue.
 */
package app.core;

public interface FieldTag {
}
