package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

/**
 * Render-thread task that sets the map scale without animation.
 */
public final class SetScaleTask implements GlRenderCallback {

    public final double scale;
    public final MapEngine2 engine;

    public SetScaleTask(MapEngine2 engine, double scale) {
        this.engine = engine;
        this.scale = scale;
    }

    @Override
    public void onRender(GL10 gl10) {
        // Skipped when there is no native handle or the engine has no map view.
        if (0 != MapEngine2.getNativeHandle(this.engine) && MapEngine2.getMapView(this.engine) != null) {
            MapEngine2.getJni(this.engine).nativeSetScale(MapEngine2.getNativeHandle(this.engine),
                    this.scale,
                    false);
        }
    }

}
