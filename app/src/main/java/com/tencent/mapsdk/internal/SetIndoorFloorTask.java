/*
 * Switches the indoor floor to floorId on the GL thread.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class SetIndoorFloorTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final int floorId;

    SetIndoorFloorTask(MapEngine2 engine, int floorId) {
        this.engine = engine;
        this.floorId = floorId;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        // The task runs only with a nonzero handle and a non-null indoor object, the same guard
        // SetCenterTask uses.
        if (0L == MapEngine2.getHandle(engine) || MapEngine2.getIndoorObject(engine) == null) {
            return;
        }
        MapEngine2.getJni(engine).nativeSetIndoorFloor(MapEngine2.getHandle(engine), floorId);
    }
}
