/*
 * Sends overlayInfo to the native engine as the new state of intersection overlay overlayId when
 * render runs.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.IntersectionOverlayInfo;

import javax.microedition.khronos.opengles.GL10;

public final class IntersectionOverlayUpdater implements MapView2.GlRenderCallback {
    private final long overlayId;
    private final IntersectionOverlayInfo overlayInfo;
    private final MapEngine2 mapEngine;

    public IntersectionOverlayUpdater(MapEngine2 mapEngine2, long j, IntersectionOverlayInfo overlayInfo2) {
        this.mapEngine = mapEngine2;
        this.overlayId = j;
        this.overlayInfo = overlayInfo2;
    }

    @Override
    public final void render(GL10 gl10) {
        // The handle is used here only as a guard, and overlayId 0 is skipped as well.
        if (this.mapEngine.engineHandle != 0 && this.overlayId != 0) {
            // This native call takes only the overlay id and info, with no engine handle argument.
            this.mapEngine.jni.nativeUpdateIntersectionOverlay(this.overlayId, this.overlayInfo);
        }
    }
}
