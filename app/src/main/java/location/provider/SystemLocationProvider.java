package location.provider;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static androidx.core.content.ContextCompat.checkSelfPermission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.bratetia.library.location.model.DGAddress;
import com.bratetia.library.location.model.DGLatLng;
import com.bratetia.library.location.model.DGLocationInfo;
import com.bratetia.library.location.model.DGLocationOption;
import com.bratetia.library.location.model.DGLocationStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import location.api.LocationCallback;
import location.coord.ConvertedCoordinate;
import location.coord.CoordinatePoint;

/**
 * 使用系统定位的工具
 *
 * @see LocationManager#requestSingleUpdate(Criteria,
 * android.location.LocationListener, Looper)
 */
public class SystemLocationProvider extends BaseLocationProvider implements LocationListener {
    public static final String TAG = SystemLocationProvider.class.getSimpleName();

    public Context context;
    public DGLocationStore store;
    public LocationManager locationManager;
    public DGLocationOption option;
    /** The requests waiting for the next fix; one fix answers them all. */
    public final List<LocationCallback> callbacks = new ArrayList<>();

    @Override
    public void init(Context context) {
        this.context = context;
        store = new DGLocationStore(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void setOption(DGLocationOption option) {
        this.option = option;
    }

    /**
     * Returns without calling back when option is null; denied permissions call back a failure at
     * once. The fix arrives later on the main thread in onLocationChanged.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void requestLocation(DGLocationOption option, LocationCallback callback) {
        if (option == null) {
            return;
        }
        if (lacksPermission()) {
            callback.onLocation(false, null);
            return;
        }
        callbacks.add(callback);

        // The switch relies on the declaration order of LocationMode: ordinal 1 asks for medium, 2
        // for high, anything else including 0 for low; reordering the enum changes accuracy and
        // power.
        DGLocationOption.LocationMode locationMode = option.locationMode;
        Criteria criteria = new Criteria();
        // 按定位模式的序号选择精度与耗电要求
        switch (locationMode.ordinal()) {
            case 1:
                // 该字段表示精度
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                // 设置位置信息的水平精度要求
                criteria.setHorizontalAccuracy(Criteria.ACCURACY_MEDIUM);
                // 设置位置信息的垂直精度要求
                criteria.setVerticalAccuracy(Criteria.ACCURACY_MEDIUM);
                // 设置方向精度要求
                criteria.setBearingAccuracy(Criteria.ACCURACY_MEDIUM);
                // 设置速度精度要求
                criteria.setSpeedAccuracy(Criteria.ACCURACY_MEDIUM);
                // 设置定位对电池的消耗
                criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
                break;
            case 2:
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
                criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
                criteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
                criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
                // 设置定位对电池的消耗
                criteria.setPowerRequirement(Criteria.POWER_HIGH);
                break;
            default:
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setHorizontalAccuracy(Criteria.ACCURACY_LOW);
                criteria.setVerticalAccuracy(Criteria.ACCURACY_LOW);
                criteria.setBearingAccuracy(Criteria.ACCURACY_LOW);
                criteria.setSpeedAccuracy(Criteria.ACCURACY_LOW);
                // 设置定位对电池的消耗
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                break;
        }
        // The main looper runs the listener on the UI thread, so the calling thread needs no
        // Looper of its own.
        locationManager.requestSingleUpdate(criteria, this, Looper.getMainLooper());
    }

    /**
     * Order is permission check, then the GPS provider's cached fix, then the fix saved by
     * onLocationChanged; denied permission returns null without trying the store.
     */
    @SuppressLint("MissingPermission")
    @Override
    public DGLocationInfo getLastKnownLocation() {
        if (locationManager != null) {
            if (lacksPermission()) {
                return null;
            }
            Location location = null;
            try {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (SecurityException e) {
                // Before Android 12 the GPS provider needs fine permission; coarse alone uses the saved fix.
            }
            if (location != null) {
                return convertLocation(location);
            }
        }
        Location saved = store != null ? store.get("location_manager_provider_id") : null;
        if (saved != null) {
            return convertLocation(saved);
        }
        return null;
    }

    /**
     * True only when both fine and coarse are denied; either one granted lets a request proceed.
     */
    public final boolean lacksPermission() {
        return checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(context, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Saves each fix under the same key getLastKnownLocation reads, so a later call can fall back
     * to it, and hands it to the waiting requests' callbacks.
     */
    @Override
    public void onLocationChanged(Location location) {
        String message = "onLocationChanged:" + location;
        if (store != null) {
            store.put("location_manager_provider_id", location);
        }
        List<LocationCallback> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        // The geocoder in convertLocation blocks on the network, so the fix is converted off the
        // main thread and the callbacks are answered back on it.
        ThreadUtils.getIoPool().execute(() -> {
            DGLocationInfo info = convertLocation(location);
            ThreadUtils.runOnUiThread(() -> {
                for (LocationCallback callback : waiting) {
                    callback.onLocation(true, info);
                }
            });
        });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * With needAddress on, latLng is given in the option's coorType; speed, accuracy, altitude,
     * course and address are set only when the geocoder returns at least one address. Otherwise
     * only what the constructor fills is returned. Geocoder exceptions are caught and the partial
     * info is still returned.
     */
    public final DGLocationInfo convertLocation(Location location) {
        DGLocationInfo info = new DGLocationInfo(location);
        if (option != null && option.needAddress) {
            info.cootType = option.coorType;
            ConvertedCoordinate converted = new ConvertedCoordinate(location.getLatitude(), location.getLongitude());
            // Only "gcj02" converts; any other coorType keeps the raw coordinates.
            if (TextUtils.equals("gcj02", option.coorType)) { // 如果请求的地图坐标类型是GCJ02
                CoordinatePoint point = converted.toGcj02();
                info.latLng = new DGLatLng(point.latitude, point.longitude);
            } else {
                info.latLng = new DGLatLng(converted.latitude, converted.longitude);
            }
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // maxResults of 1, so only the first match is used.
                List<Address> fromLocation = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (fromLocation != null && !fromLocation.isEmpty()) {
                    Address address = fromLocation.get(0);
                    address.toString();
                    info.speed = location.getSpeed();
                    info.accuracy = location.getAccuracy();
                    info.altitude = location.getAltitude();
                    info.course = location.getBearing();
                    info.address = new DGAddress.Builder()
                            .country(address.getCountryName())
                            .countryCode(address.getCountryCode())
                            .province(address.getAdminArea())
                            .city(address.getLocality())
                            .cityCode(address.getLocality())
                            .build();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }
}
