// Stand-in for CameraX core impl: an observed camera value (a Z_2).
package androidx.camera.core.impl;

public class I_2 implements Z_2 {
}
