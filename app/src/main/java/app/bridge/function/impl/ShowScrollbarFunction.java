/*
 * Turns the vertical scrollbar back on for the bridge source's view, undoing
 * HideScrollbarFunction, and reports success without reading the param.
 */
package app.bridge.function.impl;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;

import org.json.JSONObject;

import app.bridge.function.BaseJSFunction;

/**
 * 显示滚动条
 */
public class ShowScrollbarFunction extends BaseJSFunction<JSONObject> {

    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, JSONObject param) {
        // The view is looked up on each call and is not cached.
        bridgeSource.uiController().sourceView().setVerticalScrollBarEnabled(true);
        return JSFunctionResp.success();
    }

    @Override
    public String funcName() {
        return "showScrollbar";
    }
}
