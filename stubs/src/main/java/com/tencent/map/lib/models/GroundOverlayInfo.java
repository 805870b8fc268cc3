/*
 * Stand-in for the Tencent Map SDK's com.tencent.map.lib.models.GroundOverlayInfo: an image laid
 * over a rectangle of the map.
 */
package com.tencent.map.lib.models;

import android.graphics.Bitmap;

public class GroundOverlayInfo {
    public Bitmap bitmap;
    public GeoPoint southWest;
    public GeoPoint northEast;

    /** An overlay needs an image and both corners. */
    public boolean checkValid() {
        return bitmap != null && southWest != null && northEast != null;
    }
}
