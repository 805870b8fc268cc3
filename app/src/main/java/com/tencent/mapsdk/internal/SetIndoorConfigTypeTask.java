/*
 * Passes an int indoor config type to the native engine on the GL thread; the value is forwarded
 * unchanged, and the call is skipped when the handle is zero.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class SetIndoorConfigTypeTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final int configType;

    SetIndoorConfigTypeTask(MapEngine2 engine, int configType) {
        this.engine = engine;
        this.configType = configType;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) == 0L) {
            return;
        }
        MapEngine2.getJni(engine).nativeSetIndoorConfigType(MapEngine2.getHandle(engine), configType);
    }
}
