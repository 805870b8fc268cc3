/*
 * Calls nativeDrawFrame with the current engineHandle and returns its result, boxed as an Object,
 * to whoever runs it.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

public final class FrameDrawer implements CallbackRunnable {
    private final MapEngine2 mapEngine;

    public FrameDrawer(MapEngine2 mapEngine2) {
        this.mapEngine = mapEngine2;
    }

    @Override
    public final Object run() {
        return this.mapEngine.jni.nativeDrawFrame(this.mapEngine.engineHandle);
    }
}
