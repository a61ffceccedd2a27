/*
 * Static helpers that pair a Class with a value as a map entry, print such a pair, and build the
 * error for a value that has no encoder.
 */
package support;

import java.util.Map;

public abstract class EncodingSupport {
  public static Map.Entry property(Class type, Object value) {
    return Map.entry(type, value);
  }

  // A field description: the property's type and value
  public static String describe(Map.Entry property) {
    return ((Class) property.getKey()).getSimpleName() + " " + property.getValue();
  }

  public static RuntimeException unsupported(Object value) {
    // getName gives the fully qualified name, such as java.lang.Double, not the simple name.
    return new UnsupportedOperationException("No encoder for " + value.getClass().getName());
  }
}
