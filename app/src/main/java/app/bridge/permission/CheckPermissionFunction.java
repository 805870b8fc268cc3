/*
 * Answers the JS checkPermissions call with a status code for each name in the request's
 * checkList. It first probes camera hardware and the grant state of every known name. Then it
 * looks up each requested name: missing hardware wins, unknown names get -1, and all others get 1
 * or 2. The codes are returned as a checkResult object keyed by name.
 */
package app.bridge.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;

import app.bridge.BridgeErrorCode;
import app.bridge.function.BaseJSFunction;
import app.device.PermissionUtils;
import app.device.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckPermissionFunction extends BaseJSFunction<JSONObject> {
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
    public JSFunctionResp run(IBridgeSource source, JSONObject data) {
        JSONObject jsonObject = (JSONObject) data;
        Context context = source.context();

        // Only Camera has a hardware check; names not in this map go straight to the grant lookup.
        Map<String, Boolean> hasType = new HashMap<>();
        // 相机需要判断硬件，不是所有设备都有的
        hasType.put("Camera", context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY));

        JSONArray checkList = jsonObject.optJSONArray("checkList");
        // A missing, non-array or empty checkList fails with NON_EMPTY_PARAMETER before any grant
        // state is read.
        if (checkList == null || checkList.length() == 0) {
            return JSFunctionResp.fail(BridgeErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "checkList is null or empty");
        }

        // Duplicate names in checkList collapse into one entry.
        Map<String, Integer> result = new HashMap<>(checkList.length());
        Map<String, Boolean> granted = new HashMap<>();
        granted.put("Location", PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"));
        granted.put("Camera", PermissionUtils.isGranted("android.permission.CAMERA"));
        granted.put("Microphone", PermissionUtils.isGranted("android.permission.RECORD_AUDIO"));
        granted.put("ReadContacts", PermissionUtils.isGranted("android.permission.READ_CONTACTS"));
        granted.put("WriteContacts", PermissionUtils.isGranted("android.permission.WRITE_CONTACTS"));
        granted.put("ReadPhoneState", PermissionUtils.isGranted("android.permission.READ_PHONE_STATE"));
        // Notifications has no runtime permission, so whether the app's notifications are enabled
        // is used as its grant state.
        granted.put("Notifications", NotificationManagerCompat.from(ScreenUtils.getApplication()).areNotificationsEnabled());
        boolean belowQ = context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q;
        granted.put("ReadPhotos", PermissionUtils.isGranted("android.permission.READ_EXTERNAL_STORAGE"));
        // WritePhotos counts as granted for any target SDK of Q (29) or later; below that it needs
        // WRITE_EXTERNAL_STORAGE. Example: with targetSdkVersion 29 it gives 1 whatever the grant.
        granted.put("WritePhotos", !belowQ || PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE"));

        for (int i = 0; i < checkList.length(); i++) {
            // Example: checkList ["Camera", "Foo"] on a device without a camera yields {Camera: 3,
            // Foo: -1}.
            String name = checkList.optString(i);
            Boolean typeSatisfied = hasType.get(name);
            // The hardware check comes first, so a device with no camera reports 3 even if the
            // permission is granted.
            if (typeSatisfied != null &&
                    !typeSatisfied) {
                // 不支持的类型设置为NoSuchDeviceType
                result.put(name, PermissionCheckResult.NoSuchDeviceType.getCode());
            } else {
                Boolean permissionGranted = granted.get(name);
                if (permissionGranted == null) {
                    // 无此业务类型
                    result.put(name, PermissionCheckResult.NonExistentFunction.getCode());
                } else {
                    result.put(name, permissionGranted ? PermissionCheckResult.Granted.getCode() : PermissionCheckResult.NotGranted.getCode());
                }
            }
        }

        Map<String, Object> map = new HashMap<>();
        map.put("checkResult", result);
        // The JSONObject constructor converts the nested map into the checkResult object.
        return JSFunctionResp.success(new JSONObject(map));
    }

    /**
     * Codes sent back to JS for each checked name.
     */
    private enum PermissionCheckResult {
        NonExistentFunction(-1),
        // 已授予
        Granted(1),
        // 未授予
        NotGranted(2),
        // 设备不支持类型
        NoSuchDeviceType(3);

        private final int code;

        PermissionCheckResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    @Override
    public String funcName() {
        return "checkPermissions";
    }
}
