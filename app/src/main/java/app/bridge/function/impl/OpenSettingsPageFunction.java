/*
 * Opens the system app-details settings page for this app so the user can change its permissions.
 * It first checks that some activity can handle the intent.
 */
package app.bridge.function.impl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;

import org.json.JSONObject;

import app.bridge.function.BaseJSFunction;

/**
 * 打开应用权限设置页
 */
public class OpenSettingsPageFunction extends BaseJSFunction<JSONObject> {
    @SuppressLint("QueryPermissionsNeeded")
    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, JSONObject param) {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI built from the host's own package name points the settings screen at
        // this app's details.
        intent.setData(Uri.parse(new StringBuilder("package:").append(bridgeSource.context().getPackageName()).toString()));
        // NEW_TASK lets the intent start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If no activity can handle the intent, startActivity would throw
        // ActivityNotFoundException, so the call returns an inner failure instead.
        boolean isValid = !bridgeSource.context().getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).isEmpty();

        if (isValid) {
            bridgeSource.context().startActivity(intent);
            return JSFunctionResp.success();
        } else {
            return JSFunctionResp.innerFail("打开设置失败");
        }
    }

    @Override
    public String funcName() {
        return "openSettingsPage";
    }
}
