/*
 * Hides the traffic layer on the GL thread and returns early, with no native call, when the handle
 * is zero.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class HideTrafficTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;

    HideTrafficTask(MapEngine2 engine) {
        this.engine = engine;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) == 0L) {
            return;
        }
        MapEngine2.getJni(engine).nativeHideTraffic(MapEngine2.getHandle(engine));
    }
}
