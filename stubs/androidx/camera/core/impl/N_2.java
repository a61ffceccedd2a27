// Stand-in for CameraX core impl: the exception for a closed surface, keeping that surface.
package androidx.camera.core.impl;

public class N_2 extends Exception {
  public final O_2 surface;

  public N_2(String message, O_2 surface) {
    super(message);
    this.surface = surface;
  }
}
