/*
 * Implements the bridge function "getLastRspData", which lets the page fetch the result of its
 * last call that asked for a response, such as a mini program launch with needRsp. It reads the
 * method name stored in the page's PageContext config and the result Bundle held on the shared
 * WeChatShareHandler instance, and packs both into a map. It then clears both values, so a second
 * call fails until a new request stores a method name again.
 */
package app.bridge.share;

import android.os.Bundle;
import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;

import app.share.wechat.WeChatShareHandler;
import app.bridge.BridgeErrorCode;
import app.bridge.function.BaseJSFunction;
import app.bridge.page.PageContext;

import java.util.HashMap;

import org.json.JSONObject;

public class LastRspDataFunction extends BaseJSFunction<JSONObject> {
    @Override
    public String funcName() {
        return "getLastRspData";
    }

    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, JSONObject obj) {
        String apiName;
        JSFunctionResp fail;
        // Only a PageContext source carries a method name; any other source ends in the failure
        // below.
        if (bridgeSource instanceof PageContext) {
            apiName = ((PageContext) bridgeSource).pageConfig().lastJsMethodName;
        } else {
            apiName = null;
        }
        if (TextUtils.isEmpty(apiName)) {
            return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.getErrCode(), "未找上次执行的方法");
        }
        Bundle bundle = WeChatShareHandler.Holder.instance.result;
        JSONObject data = new JSONObject();
        // With no stored result, data stays empty, so the reply still succeeds with the apiName
        // and "{}" as data.
        if (bundle != null) {
            // A missing code reads as 0.
            int code = bundle.getInt("wx_result_code", 0);
            String msg = bundle.getString("wx_result_msg");
            String extMsg = bundle.getString("wx_ext_data");
            try {
                data.put("errCode", code).put("errMsg", msg).put("extMsg", extMsg);
            } catch (Exception unused) {
            }
        }
        HashMap hashMap = new HashMap();
        hashMap.put("apiName", apiName);
        hashMap.put("data", data.toString());
        fail = JSFunctionResp.success(hashMap);
        // Both values are cleared only after the reply has been built from them.
        WeChatShareHandler.Holder.instance.result = null;
        if (bridgeSource instanceof PageContext) {
            ((PageContext) bridgeSource).pageConfig().lastJsMethodName = null;
        }
        return fail;
    }
}
