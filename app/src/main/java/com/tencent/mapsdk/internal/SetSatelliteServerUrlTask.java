/*
 * Passes a full satellite server URL string to the native engine when the render callback fires,
 * leaving the text unchanged.
 */
package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

public final class SetSatelliteServerUrlTask implements GlRenderCallback {

    public final MapEngine2 engine;
    public final String url;

    public SetSatelliteServerUrlTask(MapEngine2 engine, String url) {
        this.engine = engine;
        this.url = url;
    }

    @Override
    public void onRender(GL10 gl10) {
        // With no native handle the URL is not applied, and nothing reports that.
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return;
        }
        MapEngine2.getJni(this.engine).nativeMapSetSatelliteServerFullUrl(MapEngine2.getNativeHandle(this.engine), this.url);
    }
}
