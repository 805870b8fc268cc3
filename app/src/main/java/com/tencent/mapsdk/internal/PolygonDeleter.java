/*
 * Deletes a polygon together with the border line id given with it from the native engine when
 * render runs.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

public final class PolygonDeleter implements MapView2.GlRenderCallback {
    private final int borderLineId;
    private final MapEngine2 mapEngine;
    private final int polygonId;

    public PolygonDeleter(MapEngine2 mapEngine2, int i, int i2) {
        this.mapEngine = mapEngine2;
        this.polygonId = i;
        this.borderLineId = i2;
    }

    @Override
    public final void render(GL10 gl10) {
        // Three guards must all hold: a nonzero handle, a non-negative polygonId and a non-null
        // mapContext. For example, polygonId -1 skips the delete, while borderLineId is not
        // checked.
        if (this.mapEngine.engineHandle != 0 && this.polygonId >= 0 && this.mapEngine.mapContext != null) {
            this.mapEngine.jni.nativeDeletePolygon(this.mapEngine.engineHandle, this.polygonId, this.borderLineId);
        }
    }
}
