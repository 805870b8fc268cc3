package com.bratetia.library.location.model;

import android.location.Location;

/**
 * One location result. code 0 is a fix; any other code is a failure described by reason.
 */
public class DGLocationInfo {
    public int code;
    public String reason;
    public DGLatLng latLng;
    /** The datum of latLng, "wgs84" or "gcj02". */
    public String cootType;
    public float speed;
    public float accuracy;
    public double altitude;
    public float course;
    public DGAddress address;

    public DGLocationInfo() {
    }

    /**
     * Takes an Android fix as it is (WGS-84).
     */
    public DGLocationInfo(Location location) {
        latLng = new DGLatLng(location.getLatitude(), location.getLongitude());
        cootType = "wgs84";
        speed = location.getSpeed();
        accuracy = location.getAccuracy();
        altitude = location.getAltitude();
        course = location.getBearing();
    }

    public double getLatitude() {
        return latLng == null ? 0 : latLng.latitude;
    }

    public double getLongitude() {
        return latLng == null ? 0 : latLng.longitude;
    }
}
