/*
 * Sends overlayInfo to the native engine as the new state of ground overlay overlayId when render
 * runs. The GL10 argument is ignored.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.GroundOverlayInfo;

import javax.microedition.khronos.opengles.GL10;

public final class GroundOverlayUpdater implements MapView2.GlRenderCallback {
    private final long overlayId;
    private final GroundOverlayInfo overlayInfo;
    private final MapEngine2 mapEngine;

    public GroundOverlayUpdater(MapEngine2 mapEngine2, long j, GroundOverlayInfo overlayInfo2) {
        this.mapEngine = mapEngine2;
        this.overlayId = j;
        this.overlayInfo = overlayInfo2;
    }

    @Override
    public final void render(GL10 gl10) {
        // Both the handle and overlayId must be nonzero. An overlayId of 0, the value
        // GroundOverlayAdder returns when it skips an add, never reaches native code.
        if (this.mapEngine.engineHandle != 0 && this.overlayId != 0) {
            this.mapEngine.jni.nativeUpdateGroundOverlay(this.mapEngine.engineHandle, this.overlayId, this.overlayInfo);
        }
    }
}
