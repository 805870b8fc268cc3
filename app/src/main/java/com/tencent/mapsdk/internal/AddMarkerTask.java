package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

/**
 * Adds a marker natively and returns the id the engine gives it. A task made from the package's
 * MarkerInfo returns the value from nativeAddMarker; one made from the SDK model
 * (com.tencent.map.lib.models.MarkerInfo) returns nativeAddMarker2's id as a long. When the handle
 * is zero, it returns 0 without any native call.
 */
public final class AddMarkerTask implements CallbackRunnable {
    private final MapEngine2 engine;
    private final MarkerInfo marker;
    public final com.tencent.map.lib.models.MarkerInfo info;

    AddMarkerTask(MapEngine2 engine, MarkerInfo marker) {
        this.engine = engine;
        this.marker = marker;
        this.info = null;
    }

    public AddMarkerTask(MapEngine2 engine, com.tencent.map.lib.models.MarkerInfo info) {
        this.engine = engine;
        this.marker = null;
        this.info = info;
    }

    private Integer addMarkerNative() {
        if (0L == MapEngine2.getHandle(engine)) {
            return 0;
        }
        return MapEngine2.getJni(engine).nativeAddMarker(MapEngine2.getHandle(engine), marker.iconName, marker.latitude, marker.longitude, 
                marker.anchorX, marker.anchorY, marker.scaleX, marker.scaleY, marker.rotation, marker.getAlpha(), marker.displayLevel, marker.zIndex, 
                marker.avoidOverlap, marker.clickable, marker.fixedOnScreen, marker.fastLoad, marker.visible);
    }

    @Override
    public final Object run() {
        if (info != null) {
            // A zero native handle returns 0L and adds nothing.
            if (MapEngine2.getNativeHandle(this.engine) == 0) {
                return 0L;
            }
            return MapEngine2.getJni(this.engine).nativeAddMarker2(MapEngine2.getNativeHandle(this.engine), info);
        }
        if (0L == MapEngine2.getHandle(engine)) {
            return 0;
        }
        // Argument order must match the native signature. UpdateMarkerInfoTask sends the same
        // fields in the same order after marker.id.
        return MapEngine2.getJni(engine).nativeAddMarker(MapEngine2.getHandle(engine), marker.iconName, marker.latitude, 
                marker.longitude, marker.anchorX, marker.anchorY, marker.scaleX, marker.scaleY, marker.rotation, marker.getAlpha(), marker.displayLevel, marker.zIndex, 
                marker.avoidOverlap, marker.clickable, marker.fixedOnScreen, marker.fastLoad, marker.visible);
    }
}
