/*
 * Handles the JS requestPermission call for a single permission name. Unknown names reply status
 * -1 at once, and so does Notifications, which lists no permissions. Otherwise it sets up a
 * PermissionUtils instance whose PermissionRequestCallback shares the result map. It sorts the
 * permissions into granted and still needed, then either reports at once or starts a request.
 */
package app.bridge.permission;

import android.os.Build;
import android.util.Pair;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IJSFunctionCallback;

import app.bridge.function.BaseJSFunction;
import app.device.PermissionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.json.JSONObject;

public class RequestPermissionFunction extends BaseJSFunction<JSONObject> {
    public static final Map<String, String[]> permissionsByName;

    // region:permissions
    static {
        permissionsByName = new HashMap<>();
        permissionsByName.put("Location", new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
        permissionsByName.put("Camera", new String[]{"android.permission.CAMERA"});
        permissionsByName.put("Microphone", new String[]{"android.permission.RECORD_AUDIO"});
        permissionsByName.put("ReadContacts", new String[]{"android.permission.READ_CONTACTS"});
        permissionsByName.put("WriteContacts", new String[]{"android.permission.WRITE_CONTACTS"});
        permissionsByName.put("ReadPhoneState", new String[]{"android.permission.READ_PHONE_STATE"});
        permissionsByName.put("Notifications", new String[]{});
        permissionsByName.put("ReadPhotos", new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        permissionsByName.put("WritePhotos", new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }
    // endregion

    @Override
    public void run(IBridgeSource source, JSONObject data, IJSFunctionCallback callback) {
        JSONObject jsonObject = (JSONObject) data;
        Map<Object, Object> result = new HashMap<>();
        String name = jsonObject.optString("name");
        String[] permissions = permissionsByName.get(name);
        // Example: name "Foo" or "Notifications" replies {status: -1}.
        if (permissions == null || permissions.length == 0) {
            // 无此业务类型
            result.put("status", -1);
            callback.onSuccess(new JSONObject(result));
            return;
        }
        // Apps targeting Android 10 or later reply 1 for WritePhotos straight away and never
        // request WRITE_EXTERNAL_STORAGE; older targets ask for it like any other name.
        if ("WritePhotos".equalsIgnoreCase(name) && source.context().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            result.put("status", 1);
            callback.onSuccess(new JSONObject(result));
            return;
        }

        // The callback receives the same map this method filled, so status is added to it later.
        PermissionUtils permissionAdapter = new PermissionUtils(permissions);
        permissionAdapter.callback = new PermissionRequestCallback(this, result, callback);
        if (permissions.length > 0) {
            // All working lists are created fresh for this request before any of them is filled.
            permissionAdapter.permissionsRequest = new LinkedHashSet<>();
            permissionAdapter.permissionsToRequest = new ArrayList<>();
            permissionAdapter.permissionsGranted = new ArrayList<>();
            permissionAdapter.permissionsUnknown = new ArrayList<>();
            permissionAdapter.permissionsDenied = new ArrayList<>();
            // splitPermissions returns a pair: the first part is queued for request, and the
            // second is kept as unknown.
            Pair pair = PermissionUtils.splitPermissions(permissionAdapter.permissions);
            permissionAdapter.permissionsRequest.addAll((Collection) pair.first);
            permissionAdapter.permissionsUnknown.addAll((Collection) pair.second);
            // sort the requested permissions into already granted and still to ask
            for (String permission : permissionAdapter.permissionsRequest) {
                if (PermissionUtils.isPermissionGranted(permission)) {
                    permissionAdapter.permissionsGranted.add(permission);
                    continue;
                }
                permissionAdapter.permissionsToRequest.add(permission);
            }
            // When every requested permission is already held, the result goes through
            // notifyResult and no request is launched.
            if (permissionAdapter.permissionsToRequest.isEmpty()) {
                permissionAdapter.notifyResult();
            } else {
                // No reply is sent here; it is left to the callback installed above.
                PermissionUtils.RequestLauncher.start(1);
            }
        }
    }

    @Override
    public String funcName() {
        return "requestPermission";
    }
}
