/*
 * Deletes the native circle circleId when render runs. It passes engineHandle on as it stands,
 * ignores the GL10 argument and returns nothing.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

public final class CircleDeleter implements MapView2.GlRenderCallback {
    private final int circleId;
    private final MapEngine2 mapEngine;

    public CircleDeleter(MapEngine2 mapEngine2, int i) {
        this.mapEngine = mapEngine2;
        this.circleId = i;
    }

    @Override
    public final void render(GL10 gl10) {
        this.mapEngine.jni.nativeDeleteCircle(this.mapEngine.engineHandle, this.circleId);
    }
}
