package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

/**
 * Sets the four traffic state colours in one native call. Made with a type it applies one of three
 * fixed sets on MapView2's queue (runOnGlThread); made with four colours it applies them on either
 * queue.
 */
public final class SetTrafficColorTask implements MapView2.GlRenderCallback, GlRenderCallback {
    public final MapEngine2 engine;
    private final Integer type;
    public final int smoothColor;
    public final int slowColor;
    public final int congestedColor;
    public final int jammedColor;

    SetTrafficColorTask(MapEngine2 engine, int type) {
        this(engine, type, 0, 0, 0, 0);
    }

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
        this(engine, null, smoothColor, slowColor, congestedColor, jammedColor);
    }

    private SetTrafficColorTask(MapEngine2 engine, Integer type, int smoothColor, int slowColor, int congestedColor,
            int jammedColor) {
        this.engine = engine;
        this.type = type;
        this.smoothColor = smoothColor;
        this.slowColor = slowColor;
        this.congestedColor = congestedColor;
        this.jammedColor = jammedColor;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) == 0L) {
            return;
        }
        // No type (the four-colour constructor) applies the colours given; styles 1 and 2 have their
        // own palettes; any other value uses the default one
        if (type == null) {
            onRender(gl);
        } else if (type == 1) {
            // Style 1 and the default share their first, second and fourth values and differ only
            // in the third. All three sets share the fourth.
            MapEngine2.getJni(engine).nativeSetTrafficColor(MapEngine2.getHandle(engine), -14803236, -15611905, -9906011, -16777063);
        } else if (type == 2) {
            MapEngine2.getJni(engine).nativeSetTrafficColor(MapEngine2.getHandle(engine), -13752731, -14650226, -11635864, -16777063);
        } else {
            MapEngine2.getJni(engine).nativeSetTrafficColor(MapEngine2.getHandle(engine), -14803236, -15611905, -11088785, -16777063);
        }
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
