/*
 * Sends three marker scale levels, minimum, middle and maximum, to the native engine in one call
 * when the render callback fires.
 */
package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

public final class SetMarkerScaleLevelRangeTask implements GlRenderCallback {

    public final int minLevel;
    public final int midLevel;
    public final int maxLevel;
    public final MapEngine2 engine;

    /**
     * The three levels are stored as given, and no ordering between them is checked here.
     */
    public SetMarkerScaleLevelRangeTask(MapEngine2 engine, int minLevel, int midLevel, int maxLevel) {
        this.engine = engine;
        this.minLevel = minLevel;
        this.midLevel = midLevel;
        this.maxLevel = maxLevel;
    }

    @Override
    public void onRender(GL10 gl10) {
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return;
        }
        MapEngine2.getJni(this.engine).nativeSetMarkerScaleLevelRange(
                MapEngine2.getNativeHandle(this.engine),
                this.minLevel, this.midLevel,
                this.maxLevel);
    }
}
