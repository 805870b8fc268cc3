/*
 * Stand-in for the Tencent Map SDK's render queue (com.tencent.mapsdk.internal.GlRenderQueue); only
 * its callback type, which the engine tasks implement.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

public class GlRenderQueue {

    public interface GlRenderCallback {
        void onRender(GL10 gl10);
    }
}
