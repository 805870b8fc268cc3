/*
 * Writes the number param into the hosting window's screenBrightness attribute, which changes
 * brightness for that window only.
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
 * 设置屏幕亮度
 */
public class SetScreenBrightnessFunction extends BaseJSFunction<JSONObject> {
    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, JSONObject param) {

        // A missing or non-numeric number defaults to -1.0, which Android reads as no override, so
        // the window goes back to system brightness. Other values are passed on unchecked.
        double number = param.optDouble("number", -1.0);
        Activity activity = AppUtils.getActivity(bridgeSource.context());
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return JSFunctionResp.innerFail("window is null");
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = (float) number;
        // Editing the attributes alone changes nothing; they must be set back on the window to
        // take effect.
        window.setAttributes(layoutParams);

        return JSFunctionResp.success();
    }

    @Override
    public String funcName() {
        return "setScreenBrightness";
    }
}
