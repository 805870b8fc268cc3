/*
 * Turns indoor building picking on or off on the GL thread by passing enabled to the native
 * engine, and does nothing while the native handle is zero.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class SetIndoorBuildingPickEnabledTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final boolean enabled;

    SetIndoorBuildingPickEnabledTask(MapEngine2 engine, boolean enabled) {
        this.engine = engine;
        this.enabled = enabled;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) != 0L) {
            MapEngine2.getJni(engine).nativeSetIndoorBuildingPickEnabled(MapEngine2.getHandle(engine), enabled);
        }
    }
}
