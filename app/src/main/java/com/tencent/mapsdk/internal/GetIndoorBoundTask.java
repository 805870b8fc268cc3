/*
 * Fetches the indoor bound from the native engine as an android.graphics.Rect and returns it from
 * run.
 */
package com.tencent.mapsdk.internal;

import android.graphics.Rect;

import com.tencent.map.tools.CallbackRunnable;

final class GetIndoorBoundTask implements CallbackRunnable {
    private final MapEngine2 engine;

    GetIndoorBoundTask(MapEngine2 engine) {
        this.engine = engine;
    }

    private Rect getIndoorBound() {
        if (0L == MapEngine2.getHandle(engine)) {
            return null;
        }
        return MapEngine2.getJni(engine).nativeGetIndoorBound(MapEngine2.getHandle(engine));
    }

    @Override
    public final Object run() {
        // A zero handle returns null rather than an empty Rect, so callers must check for null.
        if (0L == MapEngine2.getHandle(engine)) {
            return null;
        }
        return MapEngine2.getJni(engine).nativeGetIndoorBound(MapEngine2.getHandle(engine));
    }
}
