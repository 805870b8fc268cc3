/*
 * Stand-in for the Tencent Location SDK (com.tencent.map.geolocation, TencentLocationSdk), whose
 * positioning is native (libtencentloc.so) and needs a key. It hands requests on to Android's
 * LocationManager (GPS when the request allows it and it is on, else the network provider) and
 * delivers each fix in GCJ-02 inside China, the SDK's default datum. As with the SDK, nothing is
 * located before setUserAgreePrivacy(true). Only the members the app calls are here.
 */
package com.tencent.map.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    /** The status onStatusUpdate reports when the provider in use is switched off. */
    public static final int STATUS_DISABLED = 0;

    private static boolean userAgreePrivacy;
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Map<TencentLocationListener, LocationListener> registrations = new HashMap<>();
    private TencentLocation lastLocation;

    private TencentLocationManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        // One per application, as on a device (a test host makes a new application per test).
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TencentLocationManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Asks for updates every request interval; 0 when registered, 1 when it can't locate (no privacy
     * consent, no location permission or no such provider), as the SDK's codes go.
     */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return request(request, listener, looper, false);
    }

    /** One fresh fix, then the listener is removed; a null request takes the defaults. */
    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return request(request != null ? request : TencentLocationRequest.create(), listener, looper, true);
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        LocationListener registered = registrations.remove(listener);
        if (registered != null) {
            locationManager.removeUpdates(registered);
        }
    }

    /** The last fix this manager delivered, or null before the first one. */
    public TencentLocation getLastKnownLocation() {
        return lastLocation;
    }

    @SuppressLint("MissingPermission")
    private synchronized int request(TencentLocationRequest request, final TencentLocationListener listener, Looper looper, final boolean once) {
        if (!userAgreePrivacy) {
            return 1;
        }
        removeUpdates(listener);
        String provider = request.isAllowGPS() && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (once) {
                    removeUpdates(listener);
                }
                lastLocation = new Fix(location);
                listener.onLocationChanged(lastLocation, TencentLocation.ERROR_OK, "OK");
            }

            @Override
            public void onProviderDisabled(String name) {
                listener.onStatusUpdate(name, STATUS_DISABLED, name + " is off");
            }
        };
        try {
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, forward,
                    looper != null ? looper : Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            return 1;
        }
        registrations.put(listener, forward);
        return 0;
    }

    /** An Android (WGS-84) fix reported in GCJ-02, moved by the published offset inside China. */
    private static final class Fix implements TencentLocation {
        private final Location location;
        private final double latitude;
        private final double longitude;

        Fix(Location location) {
            this.location = location;
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
                latitude = lat;
                longitude = lng;
                return;
            }
            double x = lng - 105.0;
            double y = lat - 35.0;
            double common = 20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI);
            double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                    + common * 2.0 / 3.0
                    + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
            double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                    + common * 2.0 / 3.0
                    + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
            double a = 6378245.0;
            double ee = 0.00669342162296594323;
            double radLat = lat / 180.0 * Math.PI;
            double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
            double sqrtMagic = Math.sqrt(magic);
            latitude = lat + (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
            longitude = lng + (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        }

        @Override
        public String getProvider() {
            return location.getProvider();
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public double getAltitude() {
            return location.getAltitude();
        }

        @Override
        public float getAccuracy() {
            return location.getAccuracy();
        }

        @Override
        public float getSpeed() {
            return location.getSpeed();
        }

        @Override
        public float getBearing() {
            return location.getBearing();
        }

        @Override
        public int getCoordinateType() {
            return 1;
        }
    }
}
