package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

/**
 * Applies one of three fixed sets of four traffic colors, chosen by type.
 */
final class SetTrafficColorTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final int type;

    SetTrafficColorTask(MapEngine2 engine, int type) {
        this.engine = engine;
        this.type = type;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) == 0L) {
            return;
        }
        // Styles 1 and 2 have their own palettes; any other value uses the default one
        if (type == 1) {
            // Style 1 and the default share their first, second and fourth values and differ only
            // in the third. All three sets share the fourth.
            MapEngine2.getJni(engine).nativeSetTrafficColor(MapEngine2.getHandle(engine), -14803236, -15611905, -9906011, -16777063);
        } else if (type == 2) {
            MapEngine2.getJni(engine).nativeSetTrafficColor(MapEngine2.getHandle(engine), -13752731, -14650226, -11635864, -16777063);
        } else {
            MapEngine2.getJni(engine).nativeSetTrafficColor(MapEngine2.getHandle(engine), -14803236, -15611905, -11088785, -16777063);
        }
    }
}
