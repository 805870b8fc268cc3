/*
 * Reads the GUID of the active indoor building from the native engine and hands it back through
 * CallbackRunnable.run.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

final class GetActiveBuildingGuidTask implements CallbackRunnable {
    private final MapEngine2 engine;

    GetActiveBuildingGuidTask(MapEngine2 engine) {
        this.engine = engine;
    }

    private String getActiveBuildingGuid() {
        if (MapEngine2.getHandle(engine) == 0L) {
            return null;
        }
        return MapEngine2.getJni(engine).nativeGetActiveIndoorBuildingGUID(MapEngine2.getHandle(engine));
    }

    @Override
    public final Object run() {
        // Null is returned without any native call when the handle is zero, so callers must be
        // ready for null.
        if (MapEngine2.getHandle(engine) == 0L) {
            return null;
        }
        return MapEngine2.getJni(engine).nativeGetActiveIndoorBuildingGUID(MapEngine2.getHandle(engine));
    }
}
