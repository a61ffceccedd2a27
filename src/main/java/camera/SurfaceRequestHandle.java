/*
 * Holds the RenderSpec of one surface request and nothing else.
 */
package camera;

public class SurfaceRequestHandle {
  public final RenderSpec rangeSpec;

  public SurfaceRequestHandle(RenderSpec rangeSpec) {
    this.rangeSpec = rangeSpec;
  }
}
