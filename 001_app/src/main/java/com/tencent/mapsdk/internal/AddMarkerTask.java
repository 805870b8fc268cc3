package com.tencent.mapsdk.internal;

import com.tencent.map.tools.CallbackRunnable;

/**
 * Adds a marker natively and returns the value from nativeAddMarker. When the handle is zero, it
 * returns 0 without any native call.
 */
final class AddMarkerTask implements CallbackRunnable {
    private final MapEngine2 engine;
    private final MarkerInfo marker;

    AddMarkerTask(MapEngine2 engine, MarkerInfo marker) {
        this.engine = engine;
        this.marker = marker;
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
