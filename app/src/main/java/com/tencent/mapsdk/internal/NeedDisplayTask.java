/*
 * Asks the native engine whether it needs to display, returning that flag from run, or false when
 * there is no native handle.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

public final class NeedDisplayTask implements CallbackRunnable<Boolean> {

    public final MapEngine2 engine;

    public NeedDisplayTask(MapEngine2 engine) {
        this.engine = engine;
    }

    @Override
    public Boolean run() {
        if (0 == MapEngine2.getNativeHandle(this.engine)) {
            return false;
        }
        return MapEngine2.getJni(this.engine).nativeNeedDispaly(MapEngine2.getNativeHandle(this.engine));
    }
}
