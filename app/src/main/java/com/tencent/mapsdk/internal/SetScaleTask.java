package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

/**
 * Sets the map scale with animate always false; skipped when the native handle is zero. Runs on
 * either render queue: MapView2's (runOnGlThread) or GlRenderQueue's (onRender, which also needs
 * the engine's map view).
 */
public final class SetScaleTask implements MapView2.GlRenderCallback, GlRenderCallback {
    public final MapEngine2 engine;
    public final double scale;
    private final boolean animate;

    public SetScaleTask(MapEngine2 engine, double scale) {
        this.engine = engine;
        this.scale = scale;
        this.animate = false;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) != 0L) {
            MapEngine2.getJni(engine).nativeSetScale(MapEngine2.getHandle(engine), scale, animate);
        }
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
