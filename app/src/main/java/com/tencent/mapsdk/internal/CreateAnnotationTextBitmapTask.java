/*
 * Requests from the native engine a rendered result for one annotation text, returned as an
 * AnnocationTextResult from run.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.AnnocationText;
import com.tencent.map.lib.models.AnnocationTextResult;
import com.tencent.map.tools.CallbackRunnable;

public final class CreateAnnotationTextBitmapTask implements CallbackRunnable {

    public final MapEngine2 engine;
    public final AnnocationText text;

    public CreateAnnotationTextBitmapTask(MapEngine2 engine, AnnocationText text) {
        this.engine = engine;
        this.text = text;
    }

    @Override
    public AnnocationTextResult run() {
        // Returns null when there is no native handle, so callers must handle a null result.
        if (0 == MapEngine2.getNativeHandle(this.engine)) {
            return null;
        }
        return MapEngine2.getJni(this.engine).nativeCreateAnnotationTextBitmap(MapEngine2.getNativeHandle(this.engine), this.text);
    }
}
