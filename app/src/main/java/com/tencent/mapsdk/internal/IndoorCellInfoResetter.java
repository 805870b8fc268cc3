/*
 * Clears the indoor cell info in the native engine when render runs, provided engineHandle is
 * nonzero. The GL10 argument is ignored.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

public final class IndoorCellInfoResetter implements MapView2.GlRenderCallback {
    private final MapEngine2 mapEngine;

    public IndoorCellInfoResetter(MapEngine2 mapEngine2) {
        this.mapEngine = mapEngine2;
    }

    @Override
    public final void render(GL10 gl10) {
        if (this.mapEngine.engineHandle != 0) {
            this.mapEngine.jni.nativeResetIndoorCellInfo(this.mapEngine.engineHandle);
        }
    }
}
