/*
 * Applies a text style to the line identified by lineId in the native engine when the render
 * callback fires, using the same PolylineOptions.Text type that the line-text add task uses.
 */
package com.tencent.mapsdk.internal;

import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import javax.microedition.khronos.opengles.GL10;

public final class SetLineTextStyleTask implements GlRenderCallback {

    public final int lineId;
    public final MapEngine2 engine;
    public final PolylineOptions.Text style;

    public SetLineTextStyleTask(MapEngine2 engine, int lineId, PolylineOptions.Text style) {
        this.engine = engine;
        this.lineId = lineId;
        this.style = style;
    }

    @Override
    public void onRender(GL10 gl10) {
        // Without a native handle the style change is dropped.
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return;
        }
        MapEngine2.getJni(this.engine).setLineTextStyle(MapEngine2.getNativeHandle(this.engine), this.lineId, this.style);
    }
}
