/*
 * Implements the bridge function "openWXCustomerService", which asks the installed WeChat app,
 * through the shared WeChatShareHandler API, to open a customer service chat for the given corpId
 * and url. It answers synchronously, with success once the request is sent or a failure when the
 * app's supported API level is too low.
 */
package app.bridge.share;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;

import app.share.wechat.WeChatShareHandler;
import app.bridge.BridgeErrorCode;
import app.bridge.function.BaseJSFunction;

import org.json.JSONObject;

public class OpenCustomerServiceFunction extends BaseJSFunction<JSONObject> {
    @Override
    public String funcName() {
        return "openWXCustomerService";
    }

    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, JSONObject obj) {
        // optString returns "" for missing keys, so the request is still sent, with empty fields.
        String corpId = obj.optString("corpId");
        String url = obj.optString("url");
        WeChatShareHandler handler = WeChatShareHandler.Holder.instance;
        boolean opened;
        // Customer service chat needs a minimum WeChat API level
        if (handler.api.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;
            req.url = url;
            handler.api.sendReq(req);
            opened = true;
        } else {
            opened = false;
        }
        // Success only means the request was passed to sendReq; its outcome is not reported here.
        return opened ? JSFunctionResp.success() : JSFunctionResp.fail(BridgeErrorCode.THREAD_APP_ERROR.getErrCode(), "版本不支持");
    }
}
