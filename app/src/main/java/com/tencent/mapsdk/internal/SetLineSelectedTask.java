/*
 * Applies a line's selected state natively on the GL thread.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class SetLineSelectedTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final LineElement line;

    SetLineSelectedTask(MapEngine2 engine, LineElement line) {
        this.engine = engine;
        this.line = line;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) == 0L) {
            return;
        }
        // lineId and isSelected() are read when the task runs, not when it is built, so the latest
        // state is sent; a lineId of -1 means there is no native line.
        int lineIndex = line.lineId;
        if (lineIndex == -1) {
            return;
        }
        MapEngine2.getJni(engine).nativeSetLineSelected(MapEngine2.getHandle(engine), lineIndex, line.isSelected());
    }
}
