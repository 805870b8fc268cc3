/*
 * Adds an aggregation overlay built from overlayInfo through the engine's native bridge when run
 * is called, and hands back the native result as an Object. While engineHandle is 0 the native
 * call is skipped and a boxed Long 0 is returned instead.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.AggregationOverlayInfo;
import com.tencent.map.tools.CallbackRunnable;

public final class AggregationOverlayAdder implements CallbackRunnable {
    private final AggregationOverlayInfo overlayInfo;
    private final MapEngine2 mapEngine;

    public AggregationOverlayAdder(MapEngine2 mapEngine2, AggregationOverlayInfo overlayInfo2) {
        this.mapEngine = mapEngine2;
        this.overlayInfo = overlayInfo2;
    }

    @Override
    public final Object run() {
        // A zero handle means there is no native engine to call into, so 0L stands in for the
        // result.
        if (this.mapEngine.engineHandle == 0) {
            return 0L;
        }
        return this.mapEngine.jni.nativeAddAggregatioinOverlay(this.mapEngine.engineHandle, this.overlayInfo);
    }
}
