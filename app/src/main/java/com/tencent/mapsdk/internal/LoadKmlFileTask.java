/*
 * Hands a file path to the native engine's KML loader when the render callback fires; the path is
 * passed as given and nothing reports success back.
 */
package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

public final class LoadKmlFileTask implements GlRenderCallback {

    public final MapEngine2 engine;
    public final String path;

    public LoadKmlFileTask(MapEngine2 engine, String path) {
        this.engine = engine;
        this.path = path;
    }

    @Override
    public void onRender(GL10 gl10) {
        // Skipped entirely without a native handle.
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return;
        }
        MapEngine2.getJni(this.engine).nativeMapLoadKMLFile(MapEngine2.getNativeHandle(this.engine), this.path);
    }
}
