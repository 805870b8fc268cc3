/*
 * Stand-in for the Tencent Location SDK's request (com.tencent.map.geolocation); see
 * TencentLocationManager. Only the members the app calls are here.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private long interval = 10000L;
    private boolean allowGPS;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** Milliseconds between updates. */
    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isAllowGPS() {
        return allowGPS;
    }
}
