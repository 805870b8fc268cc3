/*
 * Passes layerId and flag unchanged to the native mask-layer update when render runs. Nothing
 * happens while engineHandle is 0, and the GL10 argument is ignored.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

public final class MaskLayerUpdater implements MapView2.GlRenderCallback {
    private final int flag;
    private final int layerId;
    private final MapEngine2 mapEngine;

    public MaskLayerUpdater(MapEngine2 mapEngine2, int i, int i2) {
        this.mapEngine = mapEngine2;
        this.layerId = i;
        this.flag = i2;
    }

    @Override
    public final void render(GL10 gl10) {
        if (this.mapEngine.engineHandle != 0) {
            this.mapEngine.jni.nativeUpdateMaskLayer(this.mapEngine.engineHandle, this.layerId, this.flag);
        }
    }
}
