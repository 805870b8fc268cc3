/*
 * Asks the native engine whether roadName is present and returns the answer as a Boolean.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

public final class StreetRoadChecker implements CallbackRunnable {
    private final String roadName;
    private final MapEngine2 mapEngine;

    public StreetRoadChecker(MapEngine2 mapEngine2, String str) {
        this.mapEngine = mapEngine2;
        this.roadName = str;
    }

    @Override
    public final Object run() {
        // With engineHandle 0 the result is Boolean.FALSE, which callers cannot tell apart from a
        // native false.
        if (this.mapEngine.engineHandle == 0) {
            return Boolean.FALSE;
        }
        return Boolean.valueOf(this.mapEngine.jni.nativeHasStreetRoad(this.mapEngine.engineHandle, this.roadName));
    }
}
