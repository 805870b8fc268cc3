/*
 * Hands the stored list of indoor cell infos to the native engine when render runs, as long as
 * engineHandle is nonzero.
 */
package com.tencent.mapsdk.internal;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class IndoorCellInfoSetter implements MapView2.GlRenderCallback {
    private final List cellInfos;
    private final MapEngine2 mapEngine;

    /**
     * The list reference is kept, not copied, so edits made to the list before render runs reach
     * the native call.
     */
    public IndoorCellInfoSetter(MapEngine2 mapEngine2, List list) {
        this.mapEngine = mapEngine2;
        this.cellInfos = list;
    }

    @Override
    public final void render(GL10 gl10) {
        if (this.mapEngine.engineHandle != 0) {
            this.mapEngine.jni.nativeSetIndoorCellInfo(this.mapEngine.engineHandle, this.cellInfos);
        }
    }
}
