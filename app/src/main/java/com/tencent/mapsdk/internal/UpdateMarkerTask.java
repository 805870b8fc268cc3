/*
 * Sends a marker's new MarkerInfo to the native engine for the given marker id when the render
 * callback fires.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.MarkerInfo;
import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

public final class UpdateMarkerTask implements GlRenderCallback {

    public final MapEngine2 engine;
    public final long markerId;
    public final MarkerInfo info;

    public UpdateMarkerTask(MapEngine2 engine, long markerId, MarkerInfo info) {
        this.engine = engine;
        this.markerId = markerId;
        this.info = info;
    }

    @Override
    public void onRender(GL10 gl10) {
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return;
        }
        // Unlike the other tasks, this native call takes the marker id and info without the engine
        // handle; the handle is only checked for zero.
        MapEngine2.getJni(this.engine).nativeUpdateMarker(markerId, info);
    }
}
