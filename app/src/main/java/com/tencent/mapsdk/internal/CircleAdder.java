/*
 * Adds a circle described by circleInfo through the native bridge when run is called, and returns
 * the native result as an Object.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.CircleInfo;
import com.tencent.map.tools.CallbackRunnable;

public final class CircleAdder implements CallbackRunnable {
    private final CircleInfo circleInfo;
    private final MapEngine2 mapEngine;

    public CircleAdder(MapEngine2 mapEngine2, CircleInfo circleInfo2) {
        this.mapEngine = mapEngine2;
        this.circleInfo = circleInfo2;
    }

    @Override
    public final Object run() {
        // A zero handle or a null circleInfo gives a boxed Integer -1, not the Long 0 that the
        // overlay adders here return.
        if (this.mapEngine.engineHandle == 0 || this.circleInfo == null) {
            return -1;
        }
        return this.mapEngine.jni.nativeAddCircle(this.mapEngine.engineHandle, this.circleInfo);
    }
}
