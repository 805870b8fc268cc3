/*
 * Adds an intersection overlay described by overlayInfo through the native bridge when run is
 * called, and returns the native result wrapped in a Long.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.IntersectionOverlayInfo;
import com.tencent.map.tools.CallbackRunnable;

public final class IntersectionOverlayAdder implements CallbackRunnable {
    private final IntersectionOverlayInfo overlayInfo;
    private final MapEngine2 mapEngine;

    public IntersectionOverlayAdder(MapEngine2 mapEngine2, IntersectionOverlayInfo overlayInfo2) {
        this.mapEngine = mapEngine2;
        this.overlayInfo = overlayInfo2;
    }

    @Override
    public final Object run() {
        // A zero engineHandle skips the native call, and a boxed Long 0 is returned in place of an
        // overlay result.
        if (this.mapEngine.engineHandle == 0) {
            return 0L;
        }
        return Long.valueOf(this.mapEngine.jni.nativeAddIntersectionOverlay(this.mapEngine.engineHandle, this.overlayInfo));
    }
}
