package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

/**
 * Render-thread task that sets the four traffic state colours in one native call.
 */
public final class SetTrafficColorTask implements GlRenderCallback {

    public final MapEngine2 engine;
    public final int smoothColor;
    public final int slowColor;
    public final int congestedColor;
    public final int jammedColor;

    /**
     * Colours are passed through as ints without conversion, in the order smooth, slow, congested,
     * jammed.
     */
    public SetTrafficColorTask(
            MapEngine2 engine,
            int smoothColor,
            int slowColor,
            int congestedColor,
            int jammedColor
    ) {
        this.engine = engine;
        this.smoothColor = smoothColor;
        this.slowColor = slowColor;
        this.congestedColor = congestedColor;
        this.jammedColor = jammedColor;
    }

    @Override
    public void onRender(GL10 gl10) {
        // A zero handle skips the update.
        if (MapEngine2.getNativeHandle(this.engine) == 0L) {
            return;
        }
        MapEngine2.getJni(this.engine).nativeSetTrafficColor(
                MapEngine2.getNativeHandle(this.engine),
                this.smoothColor,
                this.slowColor,
                this.congestedColor,
                this.jammedColor
        );
    }
}
