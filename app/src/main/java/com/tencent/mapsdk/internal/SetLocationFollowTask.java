/*
 * Sets which camera properties follow the location (centre, rotation, tilt and scale) as four
 * independent flags in one native call on the GL thread.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class SetLocationFollowTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final boolean followCenter;
    private final boolean followRotate;
    private final boolean followTilt;
    private final boolean followScale;

    SetLocationFollowTask(MapEngine2 engine, boolean followCenter, boolean followRotate, boolean followTilt, boolean followScale) {
        this.engine = engine;
        this.followCenter = followCenter;
        this.followRotate = followRotate;
        this.followTilt = followTilt;
        this.followScale = followScale;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        // The task is skipped when the handle is zero; all four flags are sent together, so
        // changing one of them means passing the other three again.
        if (MapEngine2.getHandle(engine) != 0L) {
            MapEngine2.getJni(engine).nativeSetLocationFollow(MapEngine2.getHandle(engine), followCenter, followRotate, followTilt, followScale);
        }
    }
}
