/*
 * Adds a trail overlay described by overlayInfo through the native bridge when run is called, and
 * returns the native result as an Object.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.TrailOverlayInfo;
import com.tencent.map.tools.CallbackRunnable;

public final class TrailOverlayAdder implements CallbackRunnable {
    private final TrailOverlayInfo overlayInfo;
    private final MapEngine2 mapEngine;

    public TrailOverlayAdder(MapEngine2 mapEngine2, TrailOverlayInfo overlayInfo2) {
        this.mapEngine = mapEngine2;
        this.overlayInfo = overlayInfo2;
    }

    @Override
    public final Object run() {
        // A zero engineHandle skips the call, and a boxed Long 0 is returned in place of the
        // native result.
        if (this.mapEngine.engineHandle == 0) {
            return 0L;
        }
        return this.mapEngine.jni.nativeAddTrailOverlay(this.mapEngine.engineHandle, this.overlayInfo);
    }
}
