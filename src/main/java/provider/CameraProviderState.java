/*
 * Holds only a final lock object.
 */
package provider;

public class CameraProviderState {
  public final Object lock = new Object();
}
