/*
 * Hides or shows a set of icons, given by id, on the GL thread.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class SetIconsHiddenTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final int[] iconIds;
    private final int count;
    private final boolean hidden;

    SetIconsHiddenTask(MapEngine2 engine, int[] iconIds, int count, boolean hidden) {
        this.engine = engine;
        this.iconIds = iconIds;
        this.count = count;
        this.hidden = hidden;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (0L == MapEngine2.getHandle(engine)) {
            return;
        }
        // count is stored and passed separately from iconIds, so the caller decides how many ids
        // the native call is told about.
        MapEngine2.getJni(engine).nativeSetIconsHidden(MapEngine2.getHandle(engine), iconIds, count, hidden);
    }
}
