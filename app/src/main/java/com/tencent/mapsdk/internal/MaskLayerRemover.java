/*
 * Removes the mask layer layerId in the native engine when render runs. The call is skipped while
 * engineHandle is 0, and the GL10 argument is ignored.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

public final class MaskLayerRemover implements MapView2.GlRenderCallback {
    private final int layerId;
    private final MapEngine2 mapEngine;

    public MaskLayerRemover(MapEngine2 mapEngine2, int i) {
        this.mapEngine = mapEngine2;
        this.layerId = i;
    }

    @Override
    public final void render(GL10 gl10) {
        if (this.mapEngine.engineHandle != 0) {
            this.mapEngine.jni.nativeRemoveMaskLayer(this.mapEngine.engineHandle, this.layerId);
        }
    }
}
