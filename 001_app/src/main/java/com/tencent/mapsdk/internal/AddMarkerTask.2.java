package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.MarkerInfo;
import com.tencent.map.tools.CallbackRunnable;

/**
 * Adds a marker and returns the id the native engine gives it, as a long.
 */
public final class AddMarkerTask implements CallbackRunnable<Long> {

    public final MarkerInfo info;
    public final MapEngine2 engine;

    public AddMarkerTask(MapEngine2 engine, MarkerInfo info) {
        this.engine = engine;
        this.info = info;
    }

    @Override
    public Long run() {
        // A zero native handle returns 0L and adds nothing.
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return 0L;
        }
        return MapEngine2.getJni(this.engine).nativeAddMarker2(MapEngine2.getNativeHandle(this.engine), info);
    }
}
