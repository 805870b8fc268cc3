/*
 * Asks the native engine for the aggregation unit of overlay overlayId at latLng and returns
 * whatever that call yields.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public final class AggregationUnitGetter implements CallbackRunnable {
    private final LatLng latLng;
    private final long overlayId;
    private final MapEngine2 mapEngine;

    public AggregationUnitGetter(MapEngine2 mapEngine2, long j, LatLng latLng2) {
        this.mapEngine = mapEngine2;
        this.overlayId = j;
        this.latLng = latLng2;
    }

    @Override
    public final Object run() {
        // A zero handle returns null without touching native code, so the result of run may be
        // null.
        if (this.mapEngine.engineHandle == 0) {
            return null;
        }
        return this.mapEngine.jni.getAggregationUnit(this.mapEngine.engineHandle, this.overlayId, this.latLng);
    }
}
