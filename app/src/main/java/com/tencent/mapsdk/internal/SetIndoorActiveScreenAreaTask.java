/*
 * Passes a rectangle, given as four floats, to the native engine as the indoor active screen area,
 * on the GL thread.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class SetIndoorActiveScreenAreaTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    SetIndoorActiveScreenAreaTask(MapEngine2 engine, float left, float top, float right, float bottom) {
        this.engine = engine;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        // The task is skipped when the handle is zero; otherwise the four values are forwarded in
        // the order left, top, right, bottom, with no ordering check.
        if (MapEngine2.getHandle(engine) != 0L) {
            MapEngine2.getJni(engine).nativeSetIndoorActiveScreenArea(MapEngine2.getHandle(engine), left, top, right, bottom);
        }
    }
}
