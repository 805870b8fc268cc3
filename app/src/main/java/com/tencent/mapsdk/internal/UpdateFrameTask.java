/*
 * Advances the native engine by one frame, passing the milliseconds since the previous frame and
 * recording the current time in the engine's shared last-frame field.
 */
package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

public final class UpdateFrameTask implements GlRenderCallback {

    public final MapEngine2 engine;

    public UpdateFrameTask(MapEngine2 engine) {
        this.engine = engine;
    }

    @Override
    public void onRender(GL10 gl10) {
        if (0 == MapEngine2.getNativeHandle(this.engine)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // A stored time of 0 marks the first frame, which gets 0.0 elapsed; otherwise the
        // difference is passed, so 1016 minus 1000 gives 16.0.
        if (MapEngine2.getLastFrameTime(this.engine) == 0) {
            MapEngine2.getJni(this.engine).nativeUpdateFrame(MapEngine2.getNativeHandle(this.engine), 0.0d);
        } else {
            MapEngine2.getJni(this.engine).nativeUpdateFrame(MapEngine2.getNativeHandle(this.engine), (double) (currentTime - MapEngine2.getLastFrameTime(this.engine)));
        }
        MapEngine2.setLastFrameTime(this.engine, currentTime);
    }
}
