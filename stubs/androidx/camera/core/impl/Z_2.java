// Stand-in for CameraX core impl: a value an observer is handed.
package androidx.camera.core.impl;

public interface Z_2 {
}
