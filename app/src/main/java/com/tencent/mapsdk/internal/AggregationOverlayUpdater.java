/*
 * Sends new settings for an existing aggregation overlay, picked by overlayId, to the native
 * engine whenever render is invoked through MapView2.GlRenderCallback. The GL10 argument is
 * ignored.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.AggregationOverlayInfo;

import javax.microedition.khronos.opengles.GL10;

public final class AggregationOverlayUpdater implements MapView2.GlRenderCallback {
    private final long overlayId;
    private final AggregationOverlayInfo overlayInfo;
    private final MapEngine2 mapEngine;

    public AggregationOverlayUpdater(MapEngine2 mapEngine2, long j, AggregationOverlayInfo overlayInfo2) {
        this.mapEngine = mapEngine2;
        this.overlayId = j;
        this.overlayInfo = overlayInfo2;
    }

    @Override
    public final void render(GL10 gl10) {
        // With engineHandle 0 the update is silently dropped, and no result or error reaches the
        // caller.
        if (this.mapEngine.engineHandle != 0) {
            this.mapEngine.jni.nativeUpdateAggregatioinOverlay(this.mapEngine.engineHandle, this.overlayId, this.overlayInfo);
        }
    }
}
