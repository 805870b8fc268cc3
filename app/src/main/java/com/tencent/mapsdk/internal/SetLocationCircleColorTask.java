/*
 * Sets the colour of the location circle, as an int, on the GL thread; when the native handle is
 * zero nothing is changed.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class SetLocationCircleColorTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final int color;

    SetLocationCircleColorTask(MapEngine2 engine, int color) {
        this.engine = engine;
        this.color = color;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) != 0L) {
            MapEngine2.getJni(engine).nativeSetLocationCircleColor(MapEngine2.getHandle(engine), color);
        }
    }
}
