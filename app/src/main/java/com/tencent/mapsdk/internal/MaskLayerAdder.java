/*
 * Adds a mask layer through the native bridge when run is called, and returns the native result
 * wrapped in an Integer.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.MaskLayer;
import com.tencent.map.tools.CallbackRunnable;

public final class MaskLayerAdder implements CallbackRunnable {
    private final MaskLayer maskLayer;
    private final MapEngine2 mapEngine;

    public MaskLayerAdder(MapEngine2 mapEngine2, MaskLayer maskLayer2) {
        this.mapEngine = mapEngine2;
        this.maskLayer = maskLayer2;
    }

    @Override
    public final Object run() {
        // A zero handle returns a boxed Integer 0, so the result is an Integer here, not a Long as
        // in the overlay adders.
        if (this.mapEngine.engineHandle == 0) {
            return 0;
        }
        return Integer.valueOf(this.mapEngine.jni.nativeAddMaskLayer(this.mapEngine.engineHandle, this.maskLayer));
    }
}
