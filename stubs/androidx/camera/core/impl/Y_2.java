// Stand-in for CameraX core impl: an observer of Z_2 values.
package androidx.camera.core.impl;

public interface Y_2 {
  void a(Z_2 value);
}
