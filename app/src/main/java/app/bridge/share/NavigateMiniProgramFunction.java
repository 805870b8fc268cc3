/*
 * Implements the asynchronous bridge function "navigateToMiniProgram", which opens a WeChat mini
 * program described by the "data" object of the call. Without "needRsp" it launches and reports
 * success at once. With it, the function records its name on the page, registers a
 * NavigateLifecycleCallback to catch a return without a result, and gives the launch a
 * WxResultCallback, so the page is answered from WeChat's result. LastRspDataFunction reads the
 * same stored name and result later.
 */
package app.bridge.share;

import android.os.Bundle;
import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IBridgeSourceLifecycleCallback;
import com.bratetia.bridge.api.IJSFunctionCallback;

import app.share.wechat.WeChatShareHandler;
import app.bridge.BridgeErrorCode;
import app.bridge.function.BaseJSFunction;
import app.bridge.page.PageContext;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public class NavigateMiniProgramFunction extends BaseJSFunction<JSONObject> {
    /**
     * Created on the first needRsp call and reused afterwards, so it keeps the bridge source of
     * that first call.
     */
    public IBridgeSourceLifecycleCallback lifecycleCallback;

    @Override
    public String funcName() {
        return "navigateToMiniProgram";
    }

    @Override
    public void run(IBridgeSource bridgeSource, JSONObject obj, IJSFunctionCallback iJSFunctionCallback) {
        String miniProgramId;
        String path;
        int type;
        // A missing data object leaves the id and path null and the type 0; optString returns ""
        // for an absent key, so a missing xcx_id also fails the empty check below.
        JSONObject data = obj.optJSONObject("data");
        if (data == null) {
            miniProgramId = null;
        } else {
            miniProgramId = data.optString("xcx_id");
        }
        if (data == null) {
            path = null;
        } else {
            path = data.optString("path");
        }
        if (data != null) {
            type = data.optInt("type");
        } else {
            type = 0;
        }
        if (TextUtils.isEmpty(miniProgramId)) {
            iJSFunctionCallback.onFail(BridgeErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "xcx_id 不可为空");
        } else if (!WeChatShareHandler.Holder.instance.getApi().isWXAppInstalled()) {
            iJSFunctionCallback.onFail(BridgeErrorCode.INNER_ERROR.getErrCode(), "微信未安装");
        } else {
            Bundle bundle = new Bundle();
            Intrinsics.checkNotNullExpressionValue(bundle, "bundle");
            bundle.putString("wx_mini_program_gh_id", miniProgramId);
            bundle.putString("wx_mini_program_page_path", path);
            bundle.putInt("wx_mini_program_type", type);
            // optBoolean returns false when the key is absent, so the immediate-success path below
            // is the default.
            if (obj.optBoolean("needRsp")) {
                if (bridgeSource instanceof PageContext) {
                    ((PageContext) bridgeSource).pageConfig().lastJsMethodName = "navigateToMiniProgram";
                }
                if (this.lifecycleCallback == null) {
                    this.lifecycleCallback = new NavigateLifecycleCallback(this, bridgeSource);
                }
                // The same instance is registered again on every needRsp call.
                bridgeSource.uiController().registerSourceLifecycleCallback(this.lifecycleCallback);
                WeChatShareHandler.Holder.instance.launchMiniProgram(bundle, new WxResultCallback(this, iJSFunctionCallback));
                return;
            }
            // No result callback is passed, so the page is answered as soon as the launch has been
            // handed off.
            WeChatShareHandler.Holder.instance.launchMiniProgram(bundle, null);
            iJSFunctionCallback.onSuccess();
        }
    }
}
