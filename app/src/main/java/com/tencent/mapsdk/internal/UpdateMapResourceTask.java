/*
 * Tells the native engine to update the map resource named mapName on the GL thread, and returns
 * early when the native handle is zero.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class UpdateMapResourceTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final String mapName;

    UpdateMapResourceTask(MapEngine2 engine, String mapName) {
        this.engine = engine;
        this.mapName = mapName;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) == 0L) {
            return;
        }
        MapEngine2.getJni(engine).nativeUpdateMapResource(MapEngine2.getHandle(engine), mapName);
    }
}
