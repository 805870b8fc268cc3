/*
 * Singleton WeChat handler for launching mini programs: Holder supplies the one instance, the API
 * object is created and registered with the WX_SESSION app id, launchMiniProgram stores the
 * callback and sends the request, and onResp turns the reply into a bundle kept in result and
 * passed to that callback.
 */
package app.share.wechat;

import android.os.Bundle;

import app.lib.common.share.api.ShareAppIds;
import app.lib.common.share.api.ShareChannel;
import app.scan.ui.ScanUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class WeChatShareHandler implements IWXAPIEventHandler {

    /**
     * The initializer calls getApi() while api is still null, so the API is created and registered
     * as soon as the instance is built; ScanUtils.context and the WX_SESSION config must be ready
     * by then.
     */
    public IWXAPI api = getApi();
    public Bundle result;
    public MiniProgramCallback callback;

    public IWXAPI getApi() {
        if (api == null) {
            String wechatAppId = ShareAppIds.getConfig(ShareChannel.WX_SESSION).getAppId();
            api = WXAPIFactory.createWXAPI(ScanUtils.context, wechatAppId);
            // 将该app注册到微信
            api.registerApp(wechatAppId);
        }
        return api;
    }

    /**
     * 调用微信小程序
     */
    public void launchMiniProgram(Bundle bundle, MiniProgramCallback callback) {
        // Drops the previous reply so result only ever holds the reply to the latest launch.
        if(result != null) {
            result = null;
        }
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        // 填小程序原始id
        launchMiniProgramReq.userName = bundle.getString("wx_mini_program_gh_id");
        // 拉起小程序页面的可带参路径
        launchMiniProgramReq.path = bundle.getString("wx_mini_program_page_path");
        // 可选打开类型，测试版，体验版和正式版
        launchMiniProgramReq.miniprogramType = bundle.getInt("wx_mini_program_type", 0);
        WeakReference<MiniProgramCallback> weakReference = new WeakReference<>(callback);
        // Replaces any earlier callback, so only the latest launch's callback gets the reply.
        this.callback = weakReference.get();
        getApi().sendReq(launchMiniProgramReq);
    }

    /**
     * 分发微信广播event
     */
    public void onResp(BaseResp baseResp) {
        // 19: 拉起小程序的返回
        if(baseResp.getType() == 19) {
            WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) baseResp;
            // 调用返回数据
            String extraData = resp.extMsg;
            
            Bundle bundle = new Bundle();
            bundle.putInt("wx_result_code", resp.errCode);
            bundle.putString("wx_result_msg", resp.errStr);
            bundle.putString("wx_ext_data", extraData);
            this.result = bundle;
            MiniProgramCallback tempCallback = callback;
            // Without a callback the reply is still kept in result.
            if(tempCallback != null) {
                tempCallback.onResult(bundle);
            }
        }
    }

    public void onReq(BaseReq baseReq) {

    }


    /**
     * 静态内部类 --- 实现了单例
     */
    public static class Holder{
        public static WeChatShareHandler instance = new WeChatShareHandler();
        public static final WeChatShareHandler INSTANCE = instance;
    }

    /**
     * The first call triggers Holder's initialization, which builds the instance.
     */
    public static WeChatShareHandler getInstance() {
        return Holder.instance;
    }

    public MiniProgramCallback getCallback() {
        return callback;
    }


}
