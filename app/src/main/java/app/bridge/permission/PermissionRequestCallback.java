/*
 * Turns the outcome of a permission request into the JS reply. It writes status 1 for granted or 2
 * for denied into the result map it was given. Then it sends that map as a JSON object.
 */
package app.bridge.permission;

import com.bratetia.bridge.api.IJSFunctionCallback;

import app.device.PermissionUtils;

import java.util.Map;

import org.json.JSONObject;

public class PermissionRequestCallback implements PermissionUtils.PermissionResultCallback {
    public final Map resultMap;
    public final IJSFunctionCallback callback;

    public PermissionRequestCallback(RequestPermissionFunction function, Map resultMap, IJSFunctionCallback cb) {
        this.resultMap = resultMap;
        this.callback = cb;
    }

    @Override
    public void reportDenied() {
        resultMap.put("status", 2);
        callback.onSuccess(new JSONObject(resultMap));
    }

    @Override
    public void reportGranted() {
        resultMap.put("status", 1);
        callback.onSuccess(new JSONObject(resultMap));
    }
}
