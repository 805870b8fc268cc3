/*
 * Answers the "checkJsApi" bridge call by reporting whether the bridge source has a function
 * registered under each requested API name. Each name can first be mapped through an optional
 * renameAPIKeys object, and the result is a JSON object of name-to-boolean pairs.
 */
package app.bridge.function.impl;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;
import com.bratetia.bridge.core.Bridge;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bridge.function.BaseJSFunction;

/**
 * 判断JS API是否可用
 */
public class CheckJsApiFunction extends BaseJSFunction<JSONObject> {
    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, JSONObject param) {
        JSONObject renameAPIKeys = param.optJSONObject("renameAPIKeys");
        JSONArray jsApiList = param.optJSONArray("jsApiList");
        // A missing or empty jsApiList fails with code 10001 before any lookup is made.
        if (jsApiList == null || jsApiList.length() == 0) {
            return JSFunctionResp.fail(10001, "jsApiList 不可为空");
        }
        if (renameAPIKeys == null) {
            renameAPIKeys = new JSONObject();
        }
        Set<String> names = Bridge.getFunctionNameList(bridgeSource);
        Map<String, Boolean> functionMap = new HashMap<>();
        for (int i = 0; i < jsApiList.length(); i++) {
            String apiName = jsApiList.optString(i);
            // A name not in renameAPIKeys keeps its own value. For example, {"a":"b"} turns "a"
            // into "b", so the result holds key "b" and not "a". Duplicate names collapse to one
            // key.
            apiName = renameAPIKeys.optString(apiName, apiName);
            functionMap.put(apiName, names.contains(apiName));
        }
        return JSFunctionResp.success(new JSONObject(functionMap));
    }

    @Override
    public String funcName() {
        return "checkJsApi";
    }
}
