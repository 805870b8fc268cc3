package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

/**
 * Sets the map scale with animate always false; skipped when the native handle is zero.
 */
final class SetScaleTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final double scale;
    private final boolean animate;

    SetScaleTask(MapEngine2 engine, double scale) {
        this.engine = engine;
        this.scale = scale;
        this.animate = false;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) != 0L) {
            MapEngine2.getJni(engine).nativeSetScale(MapEngine2.getHandle(engine), scale, animate);
        }
    }
}
