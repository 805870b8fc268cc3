/*
 * Stand-in for the Tencent Map SDK (com.tencent.map:tencent-map-vector-sdk, native renderer
 * libtxmapengine): the map's source of my-location fixes. Only the members the app calls are here.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {
    /** Starts delivering fixes to the map's listener. */
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
