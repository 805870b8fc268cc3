/*
 * Passes fontSize to the native engine's map font size setting when render runs, and skips the
 * call while engineHandle is 0. The GL10 argument is ignored.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

public final class MapFontSizeSetter implements MapView2.GlRenderCallback {
    private final int fontSize;
    private final MapEngine2 mapEngine;

    public MapFontSizeSetter(MapEngine2 mapEngine2, int i) {
        this.mapEngine = mapEngine2;
        this.fontSize = i;
    }

    @Override
    public final void render(GL10 gl10) {
        if (this.mapEngine.engineHandle != 0) {
            this.mapEngine.jni.nativeSetMapFontSize(this.mapEngine.engineHandle, this.fontSize);
        }
    }
}
