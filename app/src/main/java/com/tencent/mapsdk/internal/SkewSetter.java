/*
 * Applies the stored skew value to the native engine when render runs, provided engineHandle is
 * nonzero.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

public final class SkewSetter implements MapView2.GlRenderCallback {
    private final MapEngine2 mapEngine;
    private final float skew;

    public SkewSetter(MapEngine2 mapEngine2, float f) {
        this.mapEngine = mapEngine2;
        this.skew = f;
    }

    @Override
    public final void render(GL10 gl10) {
        if (this.mapEngine.engineHandle != 0) {
            // The third argument is always the constant false.
            this.mapEngine.jni.nativeSetSkew(this.mapEngine.engineHandle, this.skew, false);
        }
    }
}
