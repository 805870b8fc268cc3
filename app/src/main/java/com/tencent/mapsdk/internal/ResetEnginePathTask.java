/*
 * Points the native engine at new resource, data and style paths in one call made when the render
 * callback fires, so the engine receives all three together.
 */
package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

public final class ResetEnginePathTask implements GlRenderCallback {

    public final MapEngine2 engine;

    public final String path;
    public final String dataPath;
    public final String stylePath;

    /**
     * The constructor stores resourcePath in path, dataFilePath in dataPath and styleFilePath in
     * stylePath.
     */
    public ResetEnginePathTask(
            MapEngine2 engine,
            String resourcePath,
            String dataFilePath,
            String styleFilePath
    ) {
        this.engine = engine;
        this.path = resourcePath;
        this.dataPath = dataFilePath;
        this.stylePath = styleFilePath;
    }

    @Override
    public void onRender(GL10 gl10) {
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return;
        }
        MapEngine2.getJni(this.engine).nativeResetEnginePath(MapEngine2.getNativeHandle(this.engine),
                this.path, this.dataPath, this.stylePath);
    }
}
