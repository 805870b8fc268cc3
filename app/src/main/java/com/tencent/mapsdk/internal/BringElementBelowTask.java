/*
 * Asks the native engine to put elementId below targetId in one call made when the render callback
 * fires; the GL10 argument is ignored.
 */
package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

public final class BringElementBelowTask implements GlRenderCallback {

    public final MapEngine2 engine;
    public final int elementId;
    public final int targetId;

    public BringElementBelowTask(MapEngine2 engine, int elementId, int targetId) {
        this.engine = engine;
        this.elementId = elementId;
        this.targetId = targetId;
    }

    @Override
    public void onRender(GL10 gl10) {
        // With no native handle the request is skipped, and the caller gets no sign of it.
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return;
        }
        MapEngine2.getJni(this.engine).nativeBringElementBelow(MapEngine2.getNativeHandle(this.engine), this.elementId, this.targetId);
    }
}
