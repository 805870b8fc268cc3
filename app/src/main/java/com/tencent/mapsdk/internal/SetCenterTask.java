/*
 * Moves the map centre to the given GeoPoint on the GL thread, with animation turned off.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.GeoPoint;

import javax.microedition.khronos.opengles.GL10;

final class SetCenterTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final GeoPoint center;

    SetCenterTask(MapEngine2 engine, GeoPoint center) {
        this.engine = engine;
        this.center = center;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        // The task needs both a nonzero handle and a non-null indoor object; otherwise the centre
        // is left unchanged.
        if (0L == MapEngine2.getHandle(engine) || MapEngine2.getIndoorObject(engine) == null) {
            return;
        }
        MapEngine2.getJni(engine).nativeSetCenter(MapEngine2.getHandle(engine), this.center, false);
    }
}
