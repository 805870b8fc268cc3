/*
 * Replaces the compass image with the one named by imageName on the GL thread; when the native
 * handle is zero the task does nothing.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class SetCompassImageTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final String imageName;

    SetCompassImageTask(MapEngine2 engine, String imageName) {
        this.engine = engine;
        this.imageName = imageName;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) != 0L) {
            MapEngine2.getJni(engine).nativeSetCompassImage(MapEngine2.getHandle(engine), imageName);
        }
    }
}
