/*
 * Sends an array of strings to the native engine as the whitelist of indoor buildings to show, on
 * the GL thread, but only when the handle is nonzero.
 */
package com.tencent.mapsdk.internal;

import javax.microedition.khronos.opengles.GL10;

final class SetShowIndoorBuildingWhiteListTask implements MapView2.GlRenderCallback {
    private final MapEngine2 engine;
    private final String[] whiteList;

    SetShowIndoorBuildingWhiteListTask(MapEngine2 engine, String[] whiteList) {
        this.engine = engine;
        this.whiteList = whiteList;
    }

    @Override
    public final void runOnGlThread(GL10 gl) {
        if (MapEngine2.getHandle(engine) != 0L) {
            MapEngine2.getJni(engine).nativeSetShowIndoorBuildingWhiteList(MapEngine2.getHandle(engine), whiteList);
        }
    }
}
