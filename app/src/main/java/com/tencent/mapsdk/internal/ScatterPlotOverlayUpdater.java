/*
 * Sends plotInfo to the native engine as the new data for scatter overlay overlayId each time
 * render is invoked.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.ScatterPlotInfo;

import javax.microedition.khronos.opengles.GL10;

public final class ScatterPlotOverlayUpdater implements MapView2.GlRenderCallback {
    private final ScatterPlotInfo plotInfo;
    private final long overlayId;
    private final MapEngine2 mapEngine;

    public ScatterPlotOverlayUpdater(MapEngine2 mapEngine2, long j, ScatterPlotInfo plotInfo2) {
        this.mapEngine = mapEngine2;
        this.overlayId = j;
        this.plotInfo = plotInfo2;
    }

    @Override
    public final void render(GL10 gl10) {
        // While engineHandle is 0 the update is dropped, and nothing reports that to the caller.
        if (this.mapEngine.engineHandle != 0) {
            this.mapEngine.jni.nativeUpdateScatterPlotOverlay(this.mapEngine.engineHandle, this.overlayId, this.plotInfo);
        }
    }
}
