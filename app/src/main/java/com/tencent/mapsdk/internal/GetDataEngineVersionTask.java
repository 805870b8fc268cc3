/*
 * Reads the data engine version string from the native engine when run, returning an empty string
 * rather than null if no native handle exists.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

public final class GetDataEngineVersionTask implements CallbackRunnable<String> {

    public final MapEngine2 engine;

    public GetDataEngineVersionTask(MapEngine2 engine) {
        this.engine = engine;
    }

    @Override
    public String run() {
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return "";
        }
        return MapEngine2.getJni(this.engine).nativeGetDataEngineVersion(MapEngine2.getNativeHandle(this.engine));
    }
}
