/*
 * Stand-in for the Tencent Location SDK (com.tencent.map.geolocation, TencentLocationSdk), whose
 * positioning is native (libtencentloc.so). A fix as TencentLocationManager's stand-in delivers it:
 * an Android fix moved to GCJ-02 inside China, as the SDK reports by default. Only the members the
 * app calls are here.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    String getProvider();

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    float getSpeed();

    float getBearing();

    /** 0 for WGS-84, 1 for GCJ-02. */
    int getCoordinateType();
}
