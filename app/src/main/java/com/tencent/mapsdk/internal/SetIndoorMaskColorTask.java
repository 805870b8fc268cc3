/*
 * Sets the indoor mask colour, as an int, on the GL thread and skips the native call when the
 * handle is zero.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class SetIndoorMaskColorTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final int color;

    SetIndoorMaskColorTask(MapEngine2 engine, int color) {
        this.engine = engine;
        this.color = color;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) != 0L) {
            MapEngine2.getJni(engine).nativeSetIndoorMaskColor(MapEngine2.getHandle(engine), color);
        }
    }
}
