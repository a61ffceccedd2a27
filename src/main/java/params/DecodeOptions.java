/*
 * Mutable decode settings: a rotation starting at 0 and an adjustment factor starting at 1.
 */
package params;

public class DecodeOptions {
  public float rotation;
  public float adjustment = 1;
}
