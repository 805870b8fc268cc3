/*
 * Returns the map engine version string from the native engine, or an empty string when the engine
 * has no native handle, so that branch never gives null.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

public final class GetMapEngineVersionTask implements CallbackRunnable<String> {

    public final MapEngine2 engine;

    public GetMapEngineVersionTask(MapEngine2 engine) {
        this.engine = engine;
    }

    @Override
    public String run() {
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return "";
        }
        return MapEngine2.getJni(this.engine).nativeGetMapEngineVersion(MapEngine2.getNativeHandle(this.engine));
    }
}
