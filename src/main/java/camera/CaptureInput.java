/*
 * An immutable holder of one flag that records whether YUV input was requested.
 */
package camera;

public class CaptureInput {
  public final boolean yuvRequested;

  public CaptureInput(boolean yuvRequested) {
    this.yuvRequested = yuvRequested;
  }
}
