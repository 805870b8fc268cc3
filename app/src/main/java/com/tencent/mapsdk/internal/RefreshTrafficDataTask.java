/*
 * Pushes a traffic data buffer to the native engine and returns its int result, or -1 when there
 * is no native map.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

final class RefreshTrafficDataTask implements CallbackRunnable {
    private final MapEngine2 engine;
    private final byte[] trafficData;
    private final int dataLength;
    /**
     * The only constructor sets flagA to true and flagB to false, so every instance passes that
     * pair.
     */
    private final boolean flagA;
    private final boolean flagB;

    RefreshTrafficDataTask(MapEngine2 engine, byte[] trafficData, int dataLength) {
        this.engine = engine;
        this.trafficData = trafficData;
        this.dataLength = dataLength;
        this.flagA = true;
        this.flagB = false;
    }

    private Integer refreshTrafficData() {
        if (MapEngine2.getHandle(engine) == 0L) {
            return -1;
        }
        synchronized (MapEngine2.getLock(engine)) {
            return MapEngine2.getJni(engine).nativeRefreshTrafficData(MapEngine2.getHandle(engine), trafficData, dataLength, flagA, flagB);
        }
    }

    @Override
    public final Object run() {
        if (MapEngine2.getHandle(engine) == 0L) {
            return -1;
        }
        // The native call runs inside the engine's lock, so it never overlaps other code that
        // synchronizes on that lock; dataLength is passed separately from the array.
        synchronized (MapEngine2.getLock(engine)) {
            return MapEngine2.getJni(engine).nativeRefreshTrafficData(MapEngine2.getHandle(engine), trafficData, dataLength, flagA, flagB);
        }
    }
}
