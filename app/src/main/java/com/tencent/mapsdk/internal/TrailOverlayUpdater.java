/*
 * Sends overlayInfo to the native engine as the new state of trail overlay overlayId each time
 * render is invoked.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.TrailOverlayInfo;

import javax.microedition.khronos.opengles.GL10;

public final class TrailOverlayUpdater implements MapView2.GlRenderCallback {
    private final long overlayId;
    private final TrailOverlayInfo overlayInfo;
    private final MapEngine2 mapEngine;

    public TrailOverlayUpdater(MapEngine2 mapEngine2, long j, TrailOverlayInfo overlayInfo2) {
        this.mapEngine = mapEngine2;
        this.overlayId = j;
        this.overlayInfo = overlayInfo2;
    }

    @Override
    public final void render(GL10 gl10) {
        // The update happens only while engineHandle is nonzero; otherwise it is dropped without
        // notice, and the GL10 argument is never used.
        if (this.mapEngine.engineHandle != 0) {
            this.mapEngine.jni.nativeUpdateTrailOverlay(this.mapEngine.engineHandle, this.overlayId, this.overlayInfo);
        }
    }
}
