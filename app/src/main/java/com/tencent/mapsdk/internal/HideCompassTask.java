/*
 * Hides the compass on the GL thread; when the native handle is zero the task does nothing, so
 * posting it before the map exists has no effect.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class HideCompassTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;

    HideCompassTask(MapEngine2 engine) {
        this.engine = engine;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) != 0L) {
            MapEngine2.getJni(engine).nativeHideCompass(MapEngine2.getHandle(engine));
        }
    }
}
