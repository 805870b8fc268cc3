/*
 * Turns screen-stays-on for the hosting activity's window on or off according to the keepScreenOn
 * param.
 */
package app.bridge.function.impl;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;

import org.json.JSONObject;

import app.bridge.function.BaseJSFunction;
import app.util.AppUtils;

/**
 * 设置屏幕常亮
 */
public class SetKeepScreenOnFunction extends BaseJSFunction<JSONObject> {
    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, JSONObject param) {

        Activity activity = AppUtils.getActivity(bridgeSource.context());
        Window window = activity == null ? null : activity.getWindow();
        // Without an activity or window the flag cannot be changed, so the call reports an inner
        // failure rather than success.
        if (window == null) {
            return JSFunctionResp.innerFail("window is null");
        }
        // optBoolean gives false when keepScreenOn is missing or not boolean-like, so an empty
        // param clears the flag.
        if (param.optBoolean("keepScreenOn")) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        return JSFunctionResp.success();
    }

    @Override
    public String funcName() {
        return "setKeepScreenOn";
    }
}
