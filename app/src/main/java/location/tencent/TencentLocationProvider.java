/*
 * Gets one fresh fix per request from the Tencent location SDK and maps it into a DGLocationInfo.
 * requestLocation stores the caller in the callback field, optionally arms TimeoutTask on the main
 * handler and listens on the main looper, so the timeout, the fix and status updates all run on
 * one thread. A timeout reports failure and clears the field, which makes a later fix be dropped;
 * a fix or a status update cancels the timeout instead.
 */
package location.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bratetia.library.location.model.DGLatLng;
import com.bratetia.library.location.model.DGLocationInfo;
import com.bratetia.library.location.model.DGLocationOption;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import geo.util.CoordTransform;
import location.api.LocationCallback;
import location.coord.ConvertedCoordinate;
import location.coord.Coordinate;
import location.coord.CoordinatePoint;
import location.provider.LocationProvider;

/**
 * 腾讯定位的工具
 */
public class TencentLocationProvider implements LocationProvider {
    public final static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public Context context;
    public TencentLocationManager tencentManager;
    /**
     * The pending request's callback; TimeoutTask sets it to null to mark the request as timed
     * out.
     */
    public LocationCallback callback;

    /**
     * One task is shared by all requests, so removing it by reference cancels whichever timeout is
     * queued.
     */
    public final Runnable timeoutTask = new TimeoutTask(this);

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void setOption(DGLocationOption option) {

    }

    /**
     * option must be non-null, since its interval is read right away; setOption is ignored and
     * each request carries its own option.
     */
    @Override
    public void requestLocation(DGLocationOption option, final LocationCallback callback) {
        if (tencentManager == null) {
            tencentManager = TencentLocationManager.getInstance(context);
        }
        this.callback = callback;
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setInterval(option.interval).setAllowGPS(true);
        // The interval also serves as a timeout in milliseconds; zero or less arms none, and any
        // already queued timeout is replaced.
        if (option.interval > 0L) {
            if (MAIN_HANDLER.hasCallbacks(timeoutTask)) {
                MAIN_HANDLER.removeCallbacks(timeoutTask);
            }
            MAIN_HANDLER.postDelayed(timeoutTask, option.interval);
        }

        tencentManager.requestSingleFreshLocation(request, new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                // The timeout has already answered with failure and nulled the field, so a late
                // fix is ignored.
                if (callback == null || TencentLocationProvider.this.callback == null) {
                    return;
                }
                if (MAIN_HANDLER.hasCallbacks(timeoutTask)) {
                    MAIN_HANDLER.removeCallbacks(timeoutTask);
                }
                DGLocationInfo info = new DGLocationInfo();
                // Any non-zero SDK error becomes code 1, yet the callback still gets true, so
                // callers must check code.
                info.code = error == 0 ? 0 : 1;
                info.reason = reason;
                Coordinate point = new CoordinatePoint(location.getLatitude(), location.getLongitude());
                // For a wgs84 request inside China the GCJ-02 offset is subtracted, the opposite
                // of what ConvertedCoordinate.toGcj02 does; any other coorType keeps the SDK's
                // coordinates as given.
                if (TextUtils.equals("wgs84", option.coorType)) {
                    if (!CoordTransform.isOutOfChina(point.latitude, point.longitude)) {
                        double[] data = CoordTransform.gcj02Offset(point.latitude, point.longitude);
                        double latRet = point.latitude - data[0];
                        double lngRet = point.longitude - data[1];
                        point = new ConvertedCoordinate(latRet, lngRet);
                    } else {
                        point = new ConvertedCoordinate(point.latitude, point.longitude);
                    }

                }
                info.latLng = new DGLatLng(point.latitude, point.longitude);
                info.speed = location.getSpeed();
                info.accuracy = location.getAccuracy();
                info.altitude = location.getAltitude();
                info.course = location.getBearing();
                callback.onLocation(true, info);
            }

            @Override
            public void onStatusUpdate(String s, int i, String s1) {
                if (MAIN_HANDLER.hasCallbacks(timeoutTask)) {
                    MAIN_HANDLER.removeCallbacks(timeoutTask);
                }
                // Any status other than 3 is reported as a failure; status 3 only cancels the
                // timeout.
                if (callback != null && i != 3) {
                    callback.onLocation(false, null);
                }
            }
        }, Looper.getMainLooper());
    }

    @Override
    public DGLocationInfo getLastKnownLocation() {
        if (tencentManager == null) {
            return null;
        }
        TencentLocation location = tencentManager.getLastKnownLocation();
        DGLocationInfo info = new DGLocationInfo();
        if (location != null) {
            info.code = 0;
            // Coordinate type 1 maps to gcj02 and any other value to wgs84; with no known fix,
            // code is 1 and latLng is left unset.
            info.cootType = location.getCoordinateType() == 1 ? "gcj02" : "wgs84";
            info.latLng = new DGLatLng(location.getLatitude(), location.getLongitude());
            info.speed = location.getSpeed();
            info.accuracy = location.getAccuracy();
            info.altitude = location.getAltitude();
            info.course = location.getBearing();
        } else {
            info.code = 1;
        }
        return info;
    }
}
