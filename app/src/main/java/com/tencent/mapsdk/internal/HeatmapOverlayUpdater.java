/*
 * Sends heatmapInfo to the native engine as the new data for heatmap overlay overlayId each time
 * render is invoked.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.HeatmapInfo;

import javax.microedition.khronos.opengles.GL10;

public final class HeatmapOverlayUpdater implements MapView2.GlRenderCallback {
    private final HeatmapInfo heatmapInfo;
    private final long overlayId;
    private final MapEngine2 mapEngine;

    public HeatmapOverlayUpdater(MapEngine2 mapEngine2, long j, HeatmapInfo heatmapInfo2) {
        this.mapEngine = mapEngine2;
        this.overlayId = j;
        this.heatmapInfo = heatmapInfo2;
    }

    @Override
    public final void render(GL10 gl10) {
        // The update is dropped while engineHandle is 0, and nothing tells the caller it was
        // skipped.
        if (this.mapEngine.engineHandle != 0) {
            this.mapEngine.jni.nativeUpdateHeatmapOverlay(this.mapEngine.engineHandle, this.overlayId, this.heatmapInfo);
        }
    }
}
