/*
 * Sets the native engine's scale level when the render callback fires, always requesting
 * animation.
 */
package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

public final class SetScaleLevelTask implements GlRenderCallback {

    public final MapEngine2 engine;
    public final int level;
    public final boolean animate;

    public SetScaleLevelTask(MapEngine2 engine, int level) {
        this.engine = engine;
        this.level = level;
        // animate is fixed to true because the constructor takes no flag, so every instance asks
        // the native engine to animate.
        this.animate = true;
    }

    @Override
    public void onRender(GL10 gl10) {
        if (MapEngine2.getNativeHandle(this.engine) == 0L) {
            return;
        }
        MapEngine2.getJni(this.engine).nativeSetScaleLevel(MapEngine2.getNativeHandle(this.engine),
                this.level, this.animate);
    }

}
