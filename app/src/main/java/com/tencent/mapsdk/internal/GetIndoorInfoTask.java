/*
 * Gathers indoor state in one task: the active building GUID, the name at the given point, the
 * current floor id and the floor names. Each value comes from its own native call, and the results
 * are packed into one IndoorBuildingInfo.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.GeoPoint;
import com.tencent.map.tools.CallbackRunnable;

final class GetIndoorInfoTask implements CallbackRunnable {
    private final MapEngine2 engine;
    private final GeoPoint point;

    GetIndoorInfoTask(MapEngine2 engine, GeoPoint point) {
        this.engine = engine;
        this.point = point;
    }

    private IndoorBuildingInfo getIndoorInfo() {
        if (0L == MapEngine2.getHandle(engine)) {
            return null;
        }
        String guid = MapEngine2.getJni(engine).nativeGetActiveIndoorBuildingGUID(MapEngine2.getHandle(engine));
        String name = MapEngine2.getJni(engine).nativeGetCurIndoorName(MapEngine2.getHandle(engine), point);
        int curFloorId = MapEngine2.getJni(engine).nativeGetIndoorCurrentFloorId(MapEngine2.getHandle(engine));
        String[] floorNames = MapEngine2.getJni(engine).nativeGetIndoorFloorNames(MapEngine2.getHandle(engine));
        return new IndoorBuildingInfo(guid, name, floorNames, curFloorId);
    }

    @Override
    public final Object run() {
        // With no native map the result is null, not an IndoorBuildingInfo with empty fields.
        if (0L == MapEngine2.getHandle(engine)) {
            return null;
        }
        String guid = MapEngine2.getJni(engine).nativeGetActiveIndoorBuildingGUID(MapEngine2.getHandle(engine));
        String name = MapEngine2.getJni(engine).nativeGetCurIndoorName(MapEngine2.getHandle(engine), point);
        int currentFloorId = MapEngine2.getJni(engine).nativeGetIndoorCurrentFloorId(MapEngine2.getHandle(engine));
        String[] floorNames = MapEngine2.getJni(engine).nativeGetIndoorFloorNames(MapEngine2.getHandle(engine));
        // The constructor takes the floor names before the floor id, the reverse of the order in
        // which they are fetched; each call reads the handle again.
        return new IndoorBuildingInfo(guid, name, floorNames, currentFloorId);
    }
}
