/*
 * Replaces the native state of circle circleId with circleInfo when render runs. The current
 * engineHandle is passed straight through with no zero check, and the GL10 argument is ignored.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.CircleInfo;

import javax.microedition.khronos.opengles.GL10;

public final class CircleUpdater implements MapView2.GlRenderCallback {
    private final int circleId;
    private final CircleInfo circleInfo;
    private final MapEngine2 mapEngine;

    public CircleUpdater(MapEngine2 mapEngine2, int i, CircleInfo circleInfo2) {
        this.mapEngine = mapEngine2;
        this.circleId = i;
        this.circleInfo = circleInfo2;
    }

    @Override
    public final void render(GL10 gl10) {
        this.mapEngine.jni.nativeUpdateCircle(this.mapEngine.engineHandle, this.circleId, this.circleInfo);
    }
}
