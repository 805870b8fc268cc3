/*
 * Asks the native engine whether the city with the given code has traffic data and returns the int
 * result boxed as an Integer.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

final class IsCityHasTrafficTask implements CallbackRunnable {
    private final MapEngine2 engine;
    private final String cityCode;

    IsCityHasTrafficTask(MapEngine2 engine, String cityCode) {
        this.engine = engine;
        this.cityCode = cityCode;
    }

    private Integer isCityHasTraffic() {
        if (MapEngine2.getHandle(engine) == 0L) {
            return 0;
        }
        return MapEngine2.getJni(engine).nativeIsCityHasTraffic(MapEngine2.getHandle(engine), cityCode);
    }

    @Override
    public final Object run() {
        // With no native map this returns 0, the same value a native result of 0 would give.
        if (MapEngine2.getHandle(engine) == 0L) {
            return 0;
        }
        return MapEngine2.getJni(engine).nativeIsCityHasTraffic(MapEngine2.getHandle(engine), cityCode);
    }
}
