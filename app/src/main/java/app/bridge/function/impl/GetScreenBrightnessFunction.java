/*
 * Reads the screenBrightness attribute of the window of the activity behind the bridge source and
 * returns it as {"value": number}.
 */
package app.bridge.function.impl;

import android.app.Activity;
import android.view.Window;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.bridge.function.BaseJSFunction;
import app.util.AppUtils;

/**
 * 获取屏幕亮度
 */
public class GetScreenBrightnessFunction extends BaseJSFunction<JSONObject> {
    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, JSONObject param) {
        Activity activity = AppUtils.getActivity(bridgeSource.context());
        Window window = activity == null ? null : activity.getWindow();
        // With no activity or window, the value falls back to 0.0. Otherwise the attribute is
        // returned as stored, which on Android is negative when the window sets no brightness
        // override of its own.
        float value = window == null ? 0.0F : window.getAttributes().screenBrightness;
        Map<String, Object> result = new HashMap<>();
        result.put("value", value);
        return JSFunctionResp.success(new JSONObject(result));
    }

    @Override
    public String funcName() {
        return "getScreenBrightness";
    }
}
