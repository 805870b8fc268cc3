/*
 * Adds one polygon to the native engine when run, returning the integer that the native call
 * yields.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.PolygonInfo;
import com.tencent.map.tools.CallbackRunnable;

public final class AddPolygonTask implements CallbackRunnable<Integer> {

    public final PolygonInfo info;
    public final MapEngine2 engine;

    public AddPolygonTask(MapEngine2 engine, PolygonInfo info) {
        this.engine = engine;
        this.info = info;
    }

    @Override
    public Integer run() {
        // With no native handle the result is 0, unlike the -1 failure value in the line-text
        // task.
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return 0;
        }
        return MapEngine2.getJni(this.engine).nativeAddPolygon(MapEngine2.getNativeHandle(this.engine), this.info);
    }
}
