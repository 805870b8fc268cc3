/*
 * Removes one line from the native engine on the GL thread, passing keepData through unchanged.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class DeleteLineTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final int lineIndex;
    private final boolean keepData;

    DeleteLineTask(MapEngine2 engine, int lineIndex, boolean keepData) {
        this.engine = engine;
        this.lineIndex = lineIndex;
        this.keepData = keepData;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        // -1 is the lineId of a line that was never added natively, so there is nothing to delete.
        if (lineIndex == -1) {
            return;
        }
        MapEngine2.getJni(engine).nativeDeleteLine(MapEngine2.getHandle(engine), lineIndex, keepData);
    }
}
