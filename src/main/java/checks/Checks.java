/*
 * Null-tolerant equality, plus a null check that throws a NullPointerException naming the
 * parameter.
 */
package checks;

public final class Checks {
  public static boolean areEqual(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  public static void requireParam(Object value, String name) {
    if (value == null) {
      throw new NullPointerException("Parameter " + name + " is null");
    }
  }
}
