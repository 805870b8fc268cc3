/*
 * Adds a heatmap overlay built from heatmapInfo through the native bridge when run is called, and
 * returns the native result wrapped in a Long.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.HeatmapInfo;
import com.tencent.map.tools.CallbackRunnable;

public final class HeatmapOverlayAdder implements CallbackRunnable {
    private final HeatmapInfo heatmapInfo;
    private final MapEngine2 mapEngine;

    public HeatmapOverlayAdder(MapEngine2 mapEngine2, HeatmapInfo heatmapInfo2) {
        this.mapEngine = mapEngine2;
        this.heatmapInfo = heatmapInfo2;
    }

    @Override
    public final Object run() {
        // With no engine handle there is nothing to add to, so a boxed Long 0 is returned instead.
        if (this.mapEngine.engineHandle == 0) {
            return 0L;
        }
        return Long.valueOf(this.mapEngine.jni.nativeAddHeatmapOverlay(this.mapEngine.engineHandle, this.heatmapInfo));
    }
}
