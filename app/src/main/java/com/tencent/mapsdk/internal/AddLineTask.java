/*
 * Registers a line with the native engine on the GL thread, then queues follow-up tasks for its
 * style, width, colour, either a texture or a colour list, arrows, optional text and finally
 * visibility. The tasks are posted in that order, so visibility is applied after the other
 * properties.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class AddLineTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final LineElement line;

    AddLineTask(MapEngine2 engine, LineElement line) {
        this.engine = engine;
        this.line = line;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        // A null line, or one whose lineId is still -1, is skipped entirely, so nothing is added
        // and nothing is queued.
        if (line == null || line.lineId == -1) {
            return;
        }
        MapEngine2.addLine(engine, line);
        // Each step is queued only while the native map is alive, except the width and visibility steps
        if (engine.handle != 0L) {
            engine.post(new MapEngine2.ApplyLineStyleTask(engine, line));
        }
        engine.post(new MapEngine2.ApplyLineWidthTask(engine, line));
        if (engine.handle != 0L) {
            engine.post(new MapEngine2.ApplyLineColorTask(engine, line));
        }
        // Exactly one of the texture task or the colour list task is queued, chosen by
        // options.textureEnabled.
        if (line.options.textureEnabled) {
            if (engine.handle != 0L) {
                engine.post(new MapEngine2.ApplyLineTextureTask(engine, line));
            }
        } else {
            if (engine.handle != 0L) {
                engine.post(new MapEngine2.ApplyLineColorListTask(engine, line));
            }
        }
        if (engine.handle != 0L) {
            engine.post(new MapEngine2.ApplyLineArrowTask(engine, line));
        }
        if (!EmptyUtil.isEmpty(line.options.text)) {
            if (engine.handle != 0L) {
                engine.post(new MapEngine2.ApplyLineTextTask(engine, line));
            }
        }
        engine.post(new MapEngine2.ApplyLineVisibilityTask(engine, line));
    }
}
