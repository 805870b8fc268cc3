/*
 * Switches the base map on or off in the native engine with the stored flag when the render
 * callback fires, ignoring its GL10 argument.
 */
package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

public final class EnableBaseMapTask implements GlRenderCallback {

    public final MapEngine2 engine;
    public final boolean enabled;

    public EnableBaseMapTask(MapEngine2 engine, boolean enabled) {
        this.engine = engine;
        this.enabled = enabled;
    }

    @Override
    public void onRender(GL10 gl10) {
        // No native handle means the toggle is skipped.
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return;
        }
        MapEngine2.getJni(this.engine).nativeEnableBaseMap(MapEngine2.getNativeHandle(this.engine), this.enabled);
    }
}
