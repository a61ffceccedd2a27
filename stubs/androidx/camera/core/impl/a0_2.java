// Stand-in for CameraX core impl: a session's deferrable surface (an O_2).
package androidx.camera.core.impl;

public class a0_2 extends O_2 {
}
