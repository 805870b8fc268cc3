/*
 * Pushes every field of a MarkerInfo to the native marker with the same id on the GL thread.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class UpdateMarkerInfoTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final MarkerInfo marker;

    UpdateMarkerInfoTask(MapEngine2 engine, MarkerInfo marker) {
        this.engine = engine;
        this.marker = marker;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) == 0L) {
            return;
        }
        // The fields are read when the task runs, so edits made before then are included; the
        // argument list matches AddMarkerTask's, with marker.id added first.
        MapEngine2.getJni(engine).nativeUpdateMarkerInfo(MapEngine2.getHandle(engine), marker.id, marker.iconName, marker.latitude, marker.longitude, marker.anchorX, marker.anchorY, marker.scaleX, marker.scaleY, marker.rotation, marker.getAlpha(), marker.displayLevel, marker.zIndex, marker.avoidOverlap, marker.clickable, marker.fixedOnScreen, marker.fastLoad, marker.visible);
    }
}
