/*
 * Sets the hidden flag of a polygon and its border line id in the native engine when render runs.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

public final class PolygonHiddenSetter implements MapView2.GlRenderCallback {
    private final int borderLineId;
    private final boolean hidden;
    private final MapEngine2 mapEngine;
    private final int polygonId;

    public PolygonHiddenSetter(MapEngine2 mapEngine2, int i, int i2, boolean z) {
        this.mapEngine = mapEngine2;
        this.polygonId = i;
        this.borderLineId = i2;
        this.hidden = z;
    }

    @Override
    public final void render(GL10 gl10) {
        // The call goes ahead only when engineHandle is nonzero, polygonId is 0 or more and
        // mapContext is non-null. A polygonId of -1 is ignored, and borderLineId is passed on
        // unchecked.
        if (this.mapEngine.engineHandle != 0 && this.polygonId >= 0 && this.mapEngine.mapContext != null) {
            this.mapEngine.jni.nativeSetPolygonHidden(this.mapEngine.engineHandle, this.polygonId, this.borderLineId, this.hidden);
        }
    }
}
