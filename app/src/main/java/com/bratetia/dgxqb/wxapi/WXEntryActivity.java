/*
 * Handles requests and responses from the WeChat open SDK. For a "show message from WeChat"
 * request, it reads JSON from the message's messageExt and takes its openUrl. If the framework is
 * initialized, it routes that URL inside the app. Otherwise it launches the package's target
 * activity in a new task and passes the URL as the "open_url" extra. Responses reach the share
 * handler only when the framework is initialized, and both callbacks then call the superclass.
 */
package com.bratetia.dgxqb.wxapi;

import android.content.Intent;
import android.text.TextUtils;

import app.log.Logger;
import app.util.AppUtils;
import app.device.ScreenUtils;
import app.share.wechat.WeChatShareHandler;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.DGRouter;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 微信请求与分享回调
 */
public class WXEntryActivity extends app.share.wechat.WXEntryActivity {

    @Override
    public void onReq(BaseReq req) {
        boolean flag = FrameworkFacade.INSTANCE.isInitialized();
        if (flag) {
            // This runs before the try block. When the framework is up but the handler singleton
            // is null, the NullPointerException leaves onReq before anything else, including
            // super.onReq.
            Objects.requireNonNull(WeChatShareHandler.Holder.instance);
        }
        try {
            // Only show-message requests are acted on here; every other request type goes straight
            // to super.onReq.
            if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req instanceof ShowMessageFromWX.Req) {
                ShowMessageFromWX.Req from = (ShowMessageFromWX.Req) req;
                WXMediaMessage wxMsg = from.message;
                String messageExt = wxMsg.messageExt;
                // A null or malformed messageExt throws here. A null message throws a line
                // earlier. Either way the catch below logs it and super.onReq still runs.
                JSONObject jsonObject = new JSONObject(messageExt);
                // optString gives "" when openUrl is absent, so the emptiness checks below skip
                // routing.
                String openUrl = jsonObject.optString("openUrl");
                if (FrameworkFacade.INSTANCE.isInitialized()) {
                    if (!TextUtils.isEmpty(openUrl)) {
                        DGRouter.with().url(openUrl).forward();
                    }
                } else {
                    // The target activity is launched even without a URL, so the app still opens.
                    // Routing of the extra is left to that activity.
                    String pkg = ScreenUtils.getApplication().getPackageName();
                    Intent intent = new Intent();
                    String name = AppUtils.getTargetActivityClass(pkg);
                    intent.setClassName(getApplicationContext(), name);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!TextUtils.isEmpty(openUrl)) {
                        intent.putExtra("open_url", openUrl);
                    }
                    AppUtils.launchIntent(intent);
                }
            }
        } catch (Exception e) {
            Logger.error("微信打开APP", e);
        }
        // This runs after a successful handling and after a caught exception alike.
        super.onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        boolean flag = FrameworkFacade.INSTANCE.isInitialized();
        if (flag) {
            // Before initialization the share result is passed only to the superclass.
            WeChatShareHandler.Holder.instance.onResp(resp);
        }
        super.onResp(resp);
    }
}
