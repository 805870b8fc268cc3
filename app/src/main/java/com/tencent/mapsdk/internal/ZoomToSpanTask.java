/*
 * Zooms the native map to a span around a center point with padding, both when the render callback
 * fires: first it passes the span rectangle in a flag call, then it makes the zoom call itself.
 */
package com.tencent.mapsdk.internal;

import android.graphics.RectF;

import com.tencent.map.lib.models.GeoPoint;
import com.tencent.mapsdk.internal.GlRenderQueue.GlRenderCallback;

import javax.microedition.khronos.opengles.GL10;

public final class ZoomToSpanTask implements GlRenderCallback {

    public final int widthPadding;
    public final int heightPadding;
    public final boolean animate;

    public final RectF span;
    public final GeoPoint point;

    public final MapEngine2 engine;

    /**
     * paddingLeft becomes widthPadding and paddingTop becomes heightPadding.
     */
    public ZoomToSpanTask(MapEngine2 engine, RectF rectF, GeoPoint centerPoint, int paddingLeft, int paddingTop, boolean animate) {
        this.engine = engine;
        this.span = rectF;
        this.point = centerPoint;
        this.widthPadding = paddingLeft;
        this.heightPadding = paddingTop;
        this.animate = animate;
    }

    @Override
    public void onRender(GL10 gl10) {
        if (MapEngine2.getNativeHandle(this.engine) == 0L) {
            return;
        }
        // The rectangle goes out as top, left, bottom, right, and this call comes before the zoom
        // so the native engine has the span first.
        MapEngine2.getJni(this.engine).nativeSetFlagOfZoomToSpanForLocation(MapEngine2.getNativeHandle(this.engine), this.span.top, this.span.left, this.span.bottom, this.span.right);
        MapEngine2.getJni(this.engine).nativeZoomToSpanForNavigation(MapEngine2.getNativeHandle(this.engine), this.point, this.widthPadding, this.heightPadding, this.animate);
    }
}
