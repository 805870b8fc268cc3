/*
 * Zooms the native map out with one call when the render callback fires, doing nothing when the
 * engine has no native handle.
 */
package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

public final class ZoomOutTask implements GlRenderCallback {

    public final MapEngine2 engine;

    public ZoomOutTask(MapEngine2 engine) {
        this.engine = engine;
    }

    @Override
    public void onRender(GL10 gl10) {
        if (MapEngine2.getNativeHandle(this.engine) == 0L) {
            return;
        }
        MapEngine2.getJni(this.engine).nativeZoomOut(MapEngine2.getNativeHandle(this.engine));
    }

}
