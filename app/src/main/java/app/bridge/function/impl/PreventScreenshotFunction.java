/*
 * Adds FLAG_SECURE to the hosting activity's window, which blocks its content from screenshots and
 * screen recordings.
 */
package app.bridge.function.impl;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;

import org.json.JSONObject;

import app.bridge.function.BaseJSFunction;

/**
 * 禁止截屏和录屏
 */
public class PreventScreenshotFunction extends BaseJSFunction<JSONObject> {
    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, JSONObject param) {
        // The context itself must be an Activity, since AppUtils.getActivity is not used here. A
        // context that is not an Activity, or a missing window, fails with code 10005.
        if (bridgeSource.context() instanceof Activity) {
            Window window = ((Activity) bridgeSource.context()).getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                return JSFunctionResp.success();
            }
        }
        return JSFunctionResp.fail(10005);
    }

    @Override
    public String funcName() {
        return "preventScreenshot";
    }
}
