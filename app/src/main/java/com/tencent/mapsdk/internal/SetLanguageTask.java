/*
 * Sets the native engine's language from an int code when the render callback fires; the code is
 * passed through as given, and the call is skipped when there is no native handle.
 */
package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

public final class SetLanguageTask implements GlRenderCallback {

    public final MapEngine2 engine;
    public final int language;

    public SetLanguageTask(MapEngine2 engine, int language) {
        this.engine = engine;
        this.language = language;
    }

    @Override
    public void onRender(GL10 gl10) {
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return;
        }
        MapEngine2.getJni(this.engine).nativeSetLanguage(MapEngine2.getNativeHandle(this.engine), this.language);
    }
}
