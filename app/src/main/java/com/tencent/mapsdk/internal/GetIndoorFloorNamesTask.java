/*
 * Returns the floor names of the indoor building from the native engine; the String[] type
 * parameter lets run return the array without a cast.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

final class GetIndoorFloorNamesTask implements CallbackRunnable<String[]> {
    private final MapEngine2 engine;

    GetIndoorFloorNamesTask(MapEngine2 engine) {
        this.engine = engine;
    }

    private String[] getFloorNames() {
        if (0L == MapEngine2.getHandle(engine)) {
            return null;
        }
        return MapEngine2.getJni(engine).nativeGetIndoorFloorNames(MapEngine2.getHandle(engine));
    }

    @Override
    public final String[] run() {
        // Null, not an empty array, when the handle is zero.
        if (0L == MapEngine2.getHandle(engine)) {
            return null;
        }
        return MapEngine2.getJni(engine).nativeGetIndoorFloorNames(MapEngine2.getHandle(engine));
    }
}
