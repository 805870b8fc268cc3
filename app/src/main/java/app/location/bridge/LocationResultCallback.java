/*
 * Turns a location result into a reply to a script bridge callback. A result without coordinates,
 * or with a non-zero code, becomes a failure carrying the info's reason or a default message.
 * Otherwise latitude, longitude, speed, accuracy, altitude and course are put into a JSON object
 * and passed to onSuccess.
 */
package app.location.bridge;

import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.library.location.model.DGLocationInfo;

import app.bridge.BridgeErrorCode;
import location.api.LocationCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动定位时发生回调
 */
public final class LocationResultCallback implements LocationCallback {
    public final IJSFunctionCallback callback;

    public LocationResultCallback(IJSFunctionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onLocation(boolean success, DGLocationInfo info) {
        // The success flag is not consulted; only latLng and code decide the outcome. A null info
        // short-circuits into the failure branch before info.code is read.
        if ((info == null ? null : info.latLng) == null || info.code != 0) {
            int code = BridgeErrorCode.INNER_ERROR.getErrCode();
            // A missing reason falls back to the fixed default message, so onFail always gets a
            // non-null text.
            String reason = info == null ? null : info.reason;
            if (reason == null) {
                reason = "位置获取失败";
            }
            callback.onFail(code, reason);
        } else {
            try {
                JSONObject location = new JSONObject();
                location.put("latitude", info.latLng.latitude);
                location.put("longitude", info.latLng.longitude);
                location.put("speed", Float.valueOf(info.speed));
                location.put("accuracy", Float.valueOf(info.accuracy));
                location.put("altitude", info.altitude);
                location.put("course", Float.valueOf(info.course));
                callback.onSuccess(location);
            } catch (JSONException e) {
                // JSONObject.put rejects NaN or infinite numbers, and that error surfaces here as
                // an unchecked exception.
                throw new RuntimeException(e);
            }
        }
    }
}
