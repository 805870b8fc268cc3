/*
 * Turns off the vertical scrollbar of the bridge source's view and reports success without reading
 * the param; ShowScrollbarFunction reverses it.
 */
package app.bridge.function.impl;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;

import org.json.JSONObject;

import app.bridge.function.BaseJSFunction;

/**
 * 隐藏滚动条
 */
public class HideScrollbarFunction extends BaseJSFunction<JSONObject> {

    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, JSONObject param) {
        // The view is looked up through the UI controller on each call, so no reference to it is
        // kept.
        bridgeSource.uiController().sourceView().setVerticalScrollBarEnabled(false);
        return JSFunctionResp.success();
    }

    @Override
    public String funcName() {
        return "hideScrollbar";
    }
}
