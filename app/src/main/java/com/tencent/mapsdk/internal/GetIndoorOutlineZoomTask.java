/*
 * Asks the native engine for the indoor outline zoom of the building whose id is given, returning
 * it as an Integer.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

public final class GetIndoorOutlineZoomTask implements CallbackRunnable<Integer> {

    public final String buildingId;
    public final MapEngine2 engine;

    public GetIndoorOutlineZoomTask(MapEngine2 engine, String buildingId) {
        this.engine = engine;
        this.buildingId = buildingId;
    }

    @Override
    public Integer run() {
        // -1 is returned when there is no native handle.
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return -1;
        }
        return MapEngine2.getJni(this.engine).getIndoorOutlineZoom(MapEngine2.getNativeHandle(this.engine), this.buildingId);
    }
}
