/*
 * Sends polygonInfo to the native engine as the new state of the polygon it describes, when render
 * runs.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.PolygonInfo;

import javax.microedition.khronos.opengles.GL10;

public final class PolygonUpdater implements MapView2.GlRenderCallback {
    private final PolygonInfo polygonInfo;
    private final MapEngine2 mapEngine;

    public PolygonUpdater(MapEngine2 mapEngine2, PolygonInfo polygonInfo2) {
        this.mapEngine = mapEngine2;
        this.polygonInfo = polygonInfo2;
    }

    @Override
    public final void render(GL10 gl10) {
        if (this.mapEngine.engineHandle != 0) {
            // polygonId and borderLineId are read from polygonInfo at render time, not when the
            // object is built. polygonInfo must be non-null whenever the handle is nonzero, or the
            // call throws.
            this.mapEngine.jni.nativeUpdatePolygon(this.mapEngine.engineHandle, this.polygonInfo.polygonId, this.polygonInfo.borderLineId, this.polygonInfo);
        }
    }
}
