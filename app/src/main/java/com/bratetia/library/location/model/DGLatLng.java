package com.bratetia.library.location.model;

/**
 * A latitude/longitude pair in degrees; its datum is the DGLocationInfo's cootType.
 */
public class DGLatLng {
    public final double latitude;
    public final double longitude;

    public DGLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
