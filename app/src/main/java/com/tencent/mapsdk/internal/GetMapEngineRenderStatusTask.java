/*
 * Fetches the native engine's render status string when run; unlike the version tasks, a missing
 * native handle yields null rather than an empty string.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

public final class GetMapEngineRenderStatusTask implements CallbackRunnable<String> {

    public final MapEngine2 engine;

    public GetMapEngineRenderStatusTask(MapEngine2 engine) {
        this.engine = engine;
    }

    @Override
    public String run() {
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return null;
        }
        return MapEngine2.getJni(this.engine).getMapEngineRenderStatus(MapEngine2.getNativeHandle(this.engine));
    }
}
