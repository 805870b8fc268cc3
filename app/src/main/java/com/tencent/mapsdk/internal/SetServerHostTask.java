/*
 * Hands a server host string to the native engine when the render callback fires; the call is
 * skipped when the engine has no native handle, so the host is not applied.
 */
package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

public final class SetServerHostTask implements GlRenderCallback {

    public final MapEngine2 engine;
    public final String host;

    public SetServerHostTask(MapEngine2 engine, String host) {
        this.engine = engine;
        this.host = host;
    }

    @Override
    public void onRender(GL10 gl10) {
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return;
        }
        MapEngine2.getJni(this.engine).nativeSetServerHost(MapEngine2.getNativeHandle(this.engine), this.host);
    }
}
