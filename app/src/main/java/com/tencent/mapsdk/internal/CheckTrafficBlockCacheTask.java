/*
 * Passes one traffic block's position, level and size to the native engine's cache check when the
 * render callback fires; nothing is returned to the caller and the GL10 argument goes unused.
 */
package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

public final class CheckTrafficBlockCacheTask implements GlRenderCallback {

    public final MapEngine2 engine;
    public final int blockX;
    public final int blockY;
    public final int level;
    public final int blockWidth;
    public final int blockHeight;

    /**
     * All five ints are kept as given and passed on in the order x, y, level, width, height.
     */
    public CheckTrafficBlockCacheTask(MapEngine2 engine, int blockX, int blockY, int level, int blockWidth, int blockHeight) {
        this.engine = engine;
        this.blockX = blockX;
        this.blockY = blockY;
        this.level = level;
        this.blockWidth = blockWidth;
        this.blockHeight = blockHeight;
    }

    @Override
    public void onRender(GL10 gl10) {
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return;
        }
        MapEngine2.getJni(this.engine).nativeCheckTrafficBlockCache(
                MapEngine2.getNativeHandle(this.engine),
                this.blockX, this.blockY, this.level, this.blockWidth, this.blockHeight
        );
    }
}
