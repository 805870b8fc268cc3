/*
 * Adds an arc-line overlay described by overlayInfo through the native bridge when run is called,
 * and returns the native result as an Object.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.ArcLineOverlayInfo;
import com.tencent.map.tools.CallbackRunnable;

public final class ArcLineOverlayAdder implements CallbackRunnable {
    private final ArcLineOverlayInfo overlayInfo;
    private final MapEngine2 mapEngine;

    public ArcLineOverlayAdder(MapEngine2 mapEngine2, ArcLineOverlayInfo overlayInfo2) {
        this.mapEngine = mapEngine2;
        this.overlayInfo = overlayInfo2;
    }

    @Override
    public final Object run() {
        // A zero engineHandle skips the call, and a boxed Long 0 is returned in place of a native
        // result.
        if (this.mapEngine.engineHandle == 0) {
            return 0L;
        }
        return this.mapEngine.jni.nativeAddArcLineOverlay(this.mapEngine.engineHandle, this.overlayInfo);
    }
}
