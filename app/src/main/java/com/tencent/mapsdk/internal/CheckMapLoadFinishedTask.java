/*
 * Asks the native engine whether the load work identified by taskId has finished, returning that
 * boolean from run.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

public final class CheckMapLoadFinishedTask implements CallbackRunnable<Boolean> {

    public final int taskId;
    public final MapEngine2 engine;

    public CheckMapLoadFinishedTask(MapEngine2 engine, int taskId) {
        this.engine = engine;
        this.taskId = taskId;
    }

    @Override
    public Boolean run() {
        // A missing native handle reports false, as if the work had not finished.
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return false;
        }
        return MapEngine2.getJni(this.engine).checkMapLoadFinishedTask(MapEngine2.getNativeHandle(this.engine), this.taskId);
    }
}
