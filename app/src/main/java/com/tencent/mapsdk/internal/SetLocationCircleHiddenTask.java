/*
 * Hides or shows the location circle on the GL thread according to hide, and does nothing while
 * the native handle is zero.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class SetLocationCircleHiddenTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final boolean hide;

    SetLocationCircleHiddenTask(MapEngine2 engine, boolean hide) {
        this.engine = engine;
        this.hide = hide;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) != 0L) {
            MapEngine2.getJni(engine).nativeSetLocationCircleHidden(MapEngine2.getHandle(engine), hide);
        }
    }
}
