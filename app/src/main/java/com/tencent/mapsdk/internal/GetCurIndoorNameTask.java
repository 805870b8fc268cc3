/*
 * Asks the native engine for the current indoor name at the given GeoPoint and returns it from
 * run.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.GeoPoint;
import com.tencent.map.tools.CallbackRunnable;

final class GetCurIndoorNameTask implements CallbackRunnable {
    private final MapEngine2 engine;
    private final GeoPoint point;

    GetCurIndoorNameTask(MapEngine2 engine, GeoPoint point) {
        this.engine = engine;
        this.point = point;
    }

    private String getCurIndoorName() {
        if (0L == MapEngine2.getHandle(engine)) {
            return null;
        }
        return MapEngine2.getJni(engine).nativeGetCurIndoorName(MapEngine2.getHandle(engine), point);
    }

    @Override
    public final Object run() {
        // A zero handle yields null without touching the native layer; otherwise the point stored
        // at construction is passed as it is.
        if (0L == MapEngine2.getHandle(engine)) {
            return null;
        }
        return MapEngine2.getJni(engine).nativeGetCurIndoorName(MapEngine2.getHandle(engine), point);
    }
}
