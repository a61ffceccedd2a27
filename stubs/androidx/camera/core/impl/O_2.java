// Stand-in for CameraX core impl: a deferrable surface; a() closes it.
package androidx.camera.core.impl;

public class O_2 {
  public boolean closed;

  public void a() {
    closed = true;
  }
}
