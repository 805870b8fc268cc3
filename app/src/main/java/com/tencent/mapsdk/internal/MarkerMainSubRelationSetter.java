/*
 * Links marker mainId to marker subId in the native engine when render runs. The ids are passed in
 * that order, and nothing happens while engineHandle is 0.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

public final class MarkerMainSubRelationSetter implements MapView2.GlRenderCallback {
    private final int mainId;
    private final MapEngine2 mapEngine;
    private final int subId;

    public MarkerMainSubRelationSetter(MapEngine2 mapEngine2, int i, int i2) {
        this.mapEngine = mapEngine2;
        this.mainId = i;
        this.subId = i2;
    }

    @Override
    public final void render(GL10 gl10) {
        // Neither id is checked, so any int values reach native code as given.
        if (this.mapEngine.engineHandle != 0) {
            this.mapEngine.jni.nativeSetMarkerMainSubRelation(this.mapEngine.engineHandle, this.mainId, this.subId);
        }
    }
}
