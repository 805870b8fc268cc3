/*
 * Turns the building 3D effect on or off on the GL thread by passing enabled to the native engine;
 * the task is skipped when the native handle is zero.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class SetBuilding3DEffectTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final boolean enabled;

    SetBuilding3DEffectTask(MapEngine2 engine, boolean enabled) {
        this.engine = engine;
        this.enabled = enabled;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (0L != MapEngine2.getHandle(engine)) {
            MapEngine2.getJni(engine).nativeSetBuilding3DEffect(MapEngine2.getHandle(engine), enabled);
        }
    }
}
