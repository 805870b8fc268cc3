/*
 * Converts the screen point (screenX, screenY) under the given viewport bytes into a GeoPoint with
 * integer coordinates scaled by one million.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.GeoPoint;
import com.tencent.map.tools.CallbackRunnable;

public final class ScreenToGeoConverter implements CallbackRunnable {
    private final float screenX;
    private final float screenY;
    private final byte[] viewport;
    private final MapEngine2 mapEngine;

    public ScreenToGeoConverter(MapEngine2 mapEngine2, byte[] bArr, float f, float f2) {
        this.mapEngine = mapEngine2;
        this.viewport = bArr;
        this.screenX = f;
        this.screenY = f2;
    }

    @Override
    public final Object run() {
        // The native call fills this two-slot array in place.
        double[] dArr = new double[2];
        this.mapEngine.jni.nativeFromScreenLocation(this.mapEngine.engineHandle, this.viewport, this.screenX, this.screenY, dArr);
        // Index 1 is passed first and index 0 second, each times 1,000,000 and truncated toward
        // zero. For example, 39.9 becomes 39900000.
        return new GeoPoint((int) (dArr[1] * 1000000.0d), (int) (dArr[0] * 1000000.0d));
    }
}
