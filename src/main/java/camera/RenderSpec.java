/*
 * Carries one flag, read through requiresYuv, that says whether the surface needs YUV input.
 */
package camera;

// The dynamic range spec of a surface request.
public class RenderSpec {
  final boolean yuv;

  public RenderSpec(boolean yuv) {
    this.yuv = yuv;
  }

  public boolean requiresYuv() {
    return yuv;
  }
}
