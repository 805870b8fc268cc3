/*
 * Adds a scatter overlay built from plotInfo through the native bridge when run is called, and
 * returns the native result wrapped in a Long.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.ScatterPlotInfo;
import com.tencent.map.tools.CallbackRunnable;

public final class ScatterOverlayAdder implements CallbackRunnable {
    private final ScatterPlotInfo plotInfo;
    private final MapEngine2 mapEngine;

    public ScatterOverlayAdder(MapEngine2 mapEngine2, ScatterPlotInfo plotInfo2) {
        this.mapEngine = mapEngine2;
        this.plotInfo = plotInfo2;
    }

    @Override
    public final Object run() {
        // Without an engine handle the call is skipped, and a boxed Long 0 is returned instead.
        if (this.mapEngine.engineHandle == 0) {
            return 0L;
        }
        return Long.valueOf(this.mapEngine.jni.nativeAddScatterOverlay(this.mapEngine.engineHandle, this.plotInfo));
    }
}
