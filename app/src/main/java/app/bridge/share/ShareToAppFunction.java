/*
 * Handles the shareToApp bridge call. It maps the caller's target and numeric scene to a share
 * channel, checks that the share data and its type are present, builds a share request from that
 * data and sends it. Results reach the JS callback through a ShareToAppListener. QQ and QZone
 * shares first go through a storage permission request, which receives the prepared request, the
 * channel and the listener; other channels share at once.
 */
package app.bridge.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.module.share.bean.BridgeShareParam;

import app.permission.PermissionRequest2;
import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.WxRequest;
import app.lib.common.share.api.media.ShareMedia;
import app.util.AppUtils;
import app.bridge.BridgeErrorCode;
import app.bridge.function.BaseJSFunction;
import app.player.ShareHelper;

/**
 * 分享到第三方应用
 * shareToApp
 */
public class ShareToAppFunction extends BaseJSFunction<BridgeShareParam> {

    @Override
    public String funcName() {
        return "shareToApp";
    }

    @Override
    public void run(IBridgeSource source, BridgeShareParam object, final IJSFunctionCallback callback) {
        BridgeShareParam param = (BridgeShareParam) object;
        String target = param.getTarget();
        int scene = param.getScene();
        ShareChannel channel = null;
        // An empty or unknown target leaves channel null. For example, target "weibo" with any
        // scene fails below with the unsupported-platform message.
        if (!TextUtils.isEmpty(target)) {
            switch (target) {
                case "wechat":
                    // scene: 1 朋友圈，2 收藏，其余为好友会话
                    if (scene == 1) {
                        channel = ShareChannel.WX_TIME_LINE;
                    } else if (scene == 2) {
                        channel = ShareChannel.WX_FAVORITE;
                    } else {
                        channel = ShareChannel.WX_SESSION;
                    }
                    break;
                case "qq":
                    // scene: 0 QQ好友，其余为QQ空间
                    channel = scene == 0 ? ShareChannel.QQ : ShareChannel.QZONE;
                    break;
                case "dingtalk":
                    channel = ShareChannel.DT_SESSION;
                    break;
            }
        }

        if (channel == null) {
            callback.onFail(BridgeErrorCode.INNER_ERROR.getErrCode(), new StringBuilder("不支持该平台,target:")
                    .append(param.getTarget())
                    .append(", scene:").append(param.getScene())
                    .toString());
        } else if (param.getData() == null || TextUtils.isEmpty(param.getType())) {
            callback.onFail(BridgeErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "分享数据不可为空");
        } else {
            Activity activity = AppUtils.findActivity(source.context());
            WxRequest shareRequest = new WxRequest(activity);
            // Structured media built from the type and data is preferred. When it cannot be built,
            // plain text is used instead, and with neither the call fails as a wrong parameter
            // type.
            ShareMedia shareMedia = ShareHelper.buildMediaFromData(activity, param.getType(), param.getData());
            if (shareMedia != null) {
                shareRequest.params.media = shareMedia;
            } else if (!TextUtils.isEmpty(param.getData().text)) {
                shareRequest.params.text = param.getData().text;
            } else {
                callback.onFail(BridgeErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "参数类型错误");
                return;
            }
            ShareToAppListener shareParams = new ShareToAppListener(this, callback);
            if (channel == ShareChannel.QQ || channel == ShareChannel.QZONE) {
                // QQ分享前先申请存储权限
                Context context = source.context();
                PermissionRequest2 request = new PermissionRequest2(context);
                request.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                // The channel is not set on the request here; it is passed to the permission
                // callback instead.
                request.request(new WxRequestCallback(shareRequest, channel, shareParams));
            } else {
                // Only this branch assigns the channel to the request before sharing.
                shareRequest.channel = channel;
                shareRequest.share(shareParams);
            }
        }
    }

}
