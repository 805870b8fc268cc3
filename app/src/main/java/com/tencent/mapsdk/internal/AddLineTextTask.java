/*
 * Carries the points and text for one native add-line-text call and performs it in run, passing
 * the engine's native handle along with them.
 */
package com.tencent.mapsdk.internal;

import com.tencent.map.lib.models.GeoPoint;
import com.tencent.map.tools.CallbackRunnable;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

public final class AddLineTextTask implements CallbackRunnable<Integer> {

    public final MapEngine2 engine;
    public final GeoPoint[] points;
    public final PolylineOptions.Text text;

    public AddLineTextTask(MapEngine2 engine, GeoPoint[] points, PolylineOptions.Text text) {
        this.engine = engine;
        this.points = points;
        this.text = text;
    }

    @Override
    public Integer run() {
        // A zero handle means there is no native engine to call, so -1 is returned as the failure
        // value.
        if (MapEngine2.getNativeHandle(this.engine) == 0) {
            return -1;
        }
        return MapEngine2.getJni(this.engine).addLineText(MapEngine2.getNativeHandle(this.engine),
                this.points, this.text);
    }
}
