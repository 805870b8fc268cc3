/*
 * Adds a ground overlay through the native bridge when run is called, but only after the overlay
 * info passes validation.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.GroundOverlayInfo;
import com.tencent.map.tools.CallbackRunnable;

public final class GroundOverlayAdder implements CallbackRunnable {
    private final GroundOverlayInfo overlayInfo;
    private final MapEngine2 mapEngine;

    public GroundOverlayAdder(MapEngine2 mapEngine2, GroundOverlayInfo overlayInfo2) {
        this.mapEngine = mapEngine2;
        this.overlayInfo = overlayInfo2;
    }

    @Override
    public final Object run() {
        // The guards are checked in order: zero handle, then null info, then checkValid. The null
        // test must come first so checkValid is never called on null, and any failed guard yields
        // 0L.
        return (this.mapEngine.engineHandle == 0 || this.overlayInfo == null || !this.overlayInfo.checkValid()) ? 0L : this.mapEngine.jni.nativeAddGroundOverlay(this.mapEngine.engineHandle, this.overlayInfo);
    }
}
