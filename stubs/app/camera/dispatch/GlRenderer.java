// Stand-in for the OpenGL renderer: there is no OpenGL here, so building the programs only counts
// the builds.
package app.camera.dispatch;

import camera.RenderSpec;
import gl.InputFormat;

public class GlRenderer {
    public Thread glThread;
    public RenderSpec programConfig;
    public InputFormat inputFormat = InputFormat.DEFAULT;
    public boolean initState;
    public int programBuilds;

    public void init(RenderSpec spec) {
        glThread = Thread.currentThread();
        programConfig = spec;
        rebuildPrograms(programConfig);
        initState = true;
    }

    public void rebuildPrograms(RenderSpec config) {
        programBuilds++;
    }
}
