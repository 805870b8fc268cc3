/*
 * Receives the WeChat result of a mini program launch made with needRsp and answers the page's
 * bridge callback. A code of -2, or a Bundle without a code, becomes a user-cancel failure. Any
 * other code succeeds with errCode, errMsg and extMsg.
 */
package app.bridge.share;

import android.os.Bundle;

import com.bratetia.bridge.api.IJSFunctionCallback;

import app.share.wechat.MiniProgramCallback;
import app.bridge.BridgeErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class WxResultCallback extends MiniProgramCallback {
    public final IJSFunctionCallback callback;

    /**
     * The function argument is not stored; only the page callback is kept.
     */
    public WxResultCallback(NavigateMiniProgramFunction navigateMiniProgramFunction, IJSFunctionCallback iJSFunctionCallback) {
        this.callback = iJSFunctionCallback;
    }

    @Override
    public void onResult(Bundle bundle) {
        int i = bundle.getInt("wx_result_code", -2);
        if (i == -2) {
            this.callback.onFail(BridgeErrorCode.USER_CANCEL.getErrCode(), "用户取消");
            return;
        }
        String string = bundle.getString("wx_result_msg");
        String string2 = bundle.getString("wx_ext_data");
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("errCode", i).put("errMsg", string).put("extMsg", string2);
            // data holds the JSON text of the three fields, so the reply carries them twice, e.g.
            // {"errCode":0,...,"data":"{\"errCode\":0,...}"}.
            jSONObject.put("data", jSONObject.toString());
            this.callback.onSuccess(jSONObject);
        } catch (JSONException e) {
            this.callback.onFail(BridgeErrorCode.INNER_ERROR.getErrCode(), e.getMessage());
        }
    }
}
