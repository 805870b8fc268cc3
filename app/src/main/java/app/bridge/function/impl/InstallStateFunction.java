/*
 * Reports whether the app with the given packageName is installed, using AppUtils.getAppInfo. When
 * it is, the result also carries that app's versionName and versionCode.
 */
package app.bridge.function.impl;

import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.bridge.function.BaseJSFunction;
import app.device.AppInfo;
import app.util.AppUtils;

/**
 * 判断设备是否已安装某应用
 */
public class InstallStateFunction extends BaseJSFunction<JSONObject> {
    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, JSONObject param) {
        String packageName = param.optString("packageName");
        // optString yields an empty string for an absent key, so a missing or empty packageName
        // fails as a parameter error before any lookup.
        if (TextUtils.isEmpty(packageName)) {
            return JSFunctionResp.paramFail("packageName不可为空");
        }
        AppInfo appInfo = AppUtils.getAppInfo(packageName);

        Map<String, Object> result = new HashMap<>();
        result.put("isInstalled", appInfo != null);
        // A null AppInfo counts as not installed, so the result then holds only isInstalled=false.
        if (appInfo != null) {
            result.put("versionName", appInfo.versionName);
            result.put("versionCode", appInfo.versionCode);
        }
        return JSFunctionResp.success(new JSONObject(result));
    }

    @Override
    public String funcName() {
        return "getInstallState";
    }
}
