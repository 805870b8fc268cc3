/*
 * Handles the shareWebpage bridge call for pages. It checks the scene and share entity, fills a
 * missing title, description, URL and icon from the page and from the share config service, maps
 * the scene name to a channel and shares. The run method needs a PageContext source and changes
 * the caller's entity in place before sharing. shareEntity builds the media, sets the channel and
 * reports the outcome to the JS callback, and can fire an onToolbarMenu event with a tag when the
 * share starts. QQ and QZone go through a storage permission request first, which hands a
 * ShareCallback the same arguments shareEntity would receive.
 */
package app.bridge.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.bridge.api.JSEventFunction;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.library.uikit.DGToast;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.BridgeShareConfigBean;
import com.bratetia.module.share.bean.BridgeShareWebParam;

import app.permission.PermissionRequest2;
import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.ShareResult;
import app.lib.common.share.api.WxRequest;
import app.lib.common.share.api.error.ShareErrorCode;
import app.lib.common.share.api.media.ImageMedia;
import app.lib.common.share.api.media.ShareMedia;
import app.util.AppUtils;
import app.bridge.BridgeErrorCode;
import app.bridge.WebViewHost;
import app.bridge.function.BaseJSFunction;
import app.bridge.page.PageContext;
import app.player.ShareHelper;

import java.util.HashMap;

/**
 * 页面分享接口之一
 * shareWebpage
 */
public class ShareWebpageFunction extends BaseJSFunction<BridgeShareWebParam> {
    @Override
    public String funcName() {
        return "shareWebpage";
    }

    /**
     * When tag is non-null it is sent to the page as an onToolbarMenu event at share start.
     * showToastIfNotInstall replaces the not-installed callback failure with a toast, and in that
     * case the JS callback is not called for that error.
     */
    public final void shareEntity(IBridgeSource source, BridgeShareWebParam.ShareEntity data, final ShareChannel channel, final IJSFunctionCallback callback, final String tag, final boolean showToastIfNotInstall) {
        // 构建媒体参数
        ImageMedia imageMedia = ShareHelper.createImageMedia(source.context(), data.icon);
        // The icon image is created first so buildShareMedia can embed it. If no media results,
        // the title becomes plain text, and with no title the request carries neither.
        ShareMedia shareMedia = ShareHelper.buildShareMedia(source.context(), data, imageMedia, channel);
        Activity activity = AppUtils.findActivity(source.context());
        WxRequest shareRequest = new WxRequest(activity);
        shareRequest.channel = channel;
        if (shareMedia != null) {
            shareRequest.params.media = shareMedia;
        } else if (!TextUtils.isEmpty(data.title)) {
            shareRequest.params.text = data.title;
        }

        shareRequest.share(new ShareParams() {
            @Override
            public void onError(ShareChannel channel, ShareResult result) {
                boolean appNotInstalled = ShareErrorCode.NotInstall == result.getErrorCode();
                if (showToastIfNotInstall && appNotInstalled) {
                    DGToast.toastError("APP未安装");
                } else if (appNotInstalled) {
                    callback.onFail(BridgeErrorCode.APP_NO_INSTALL.getErrCode(), BridgeErrorCode.APP_NO_INSTALL.getErrMsg());
                } else {
                    callback.onFail(BridgeErrorCode.INNER_ERROR.getErrCode(), result.getMessage());
                }
            }

            @Override
            public void onCancel(ShareChannel channel) {
                callback.onFail(BridgeErrorCode.USER_CANCEL.getErrCode(), BridgeErrorCode.USER_CANCEL.getErrMsg());
            }

            @Override
            public void onSuccess(ShareChannel channel) {
                callback.onSuccess();
            }

            @Override
            public void onStart(ShareChannel channel) {
                // run passes a null tag on both of its paths, so this event fires only when a tag
                // is supplied.
                if (tag != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("tag", tag);
                    source.eventController().fireEvent(source, "onToolbarMenu", JSEventFunction.createMapEventData(map));
                }
            }
        });
    }

    @Override
    public void run(IBridgeSource source, BridgeShareWebParam object, final IJSFunctionCallback callback) {
        BridgeShareWebParam param = (BridgeShareWebParam) object;
        // The page title lookup below needs a PageContext, so other sources fail before any
        // parameter is read.
        if (!(source instanceof PageContext)) {
            // 需要实现IBridgePageModel
            callback.onFail(BridgeErrorCode.FUNCTION_NOT_IMPL.getErrCode(), "source need impl IBridgePageModel");
            return;
        }

        BridgeShareConfigBean config = DGServiceManager.requiredGet(IDGConfigService.class)
                .getBridgeShareConfigBean();
        BridgeShareWebParam.ShareEntity data = param.data;
        String scene = param.scene;
        // A missing entity and an empty scene give the same error message.
        if (TextUtils.isEmpty(scene) || data == null) {
            callback.onFail(BridgeErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "scene 不可为空");
            return;
        }

        // Defaults fill only empty fields. The title falls back to the page's title text, then to
        // the configured share title when the page has none. If config is null, the page title is
        // kept even when it is empty.
        if (TextUtils.isEmpty(data.title)) {
            String title = ((PageContext) source).pageConfig().pageInfo
                    .getTitleText();
            data.title = TextUtils.isEmpty(title) && config != null
                    ? config.shareTitle
                    : title;
        }
        if (TextUtils.isEmpty(data.desc) && config != null) {
            data.desc = config.shareDesc;
        }
        // Only a WebViewHost source can supply its page path as the URL.
        if (TextUtils.isEmpty(data.url) && source instanceof WebViewHost) {
            data.url = ((WebViewHost) source).pagePath();
        }
        // A default icon is applied only when a URL exists. For example, a page path found above
        // with no icon given takes the configured shareImage.
        if (!TextUtils.isEmpty(data.url) && TextUtils.isEmpty(data.icon)) {
            BridgeShareConfigBean iconConfig = DGServiceManager.requiredGet(IDGConfigService.class)
                    .getBridgeShareConfigBean();
            data.icon = iconConfig == null ? null : iconConfig.shareImage;
        }

        ShareChannel shareChannel = null;
        if (scene != null) {
            // Scene names are matched case-sensitively; "wxsession" or any other name leaves the
            // channel null.
            switch (scene) {
                case "WXTimeline":
                    shareChannel = ShareChannel.WX_TIME_LINE;
                    break;
                case "WXSession":
                    shareChannel = ShareChannel.WX_SESSION;
                    break;
                case "QQ":
                    shareChannel = ShareChannel.QQ;
                    break;
                case "QZone":
                    shareChannel = ShareChannel.QZONE;
                    break;
            }
        }

        if (shareChannel == null) {
            // 不支持该分享渠道
            callback.onFail(BridgeErrorCode.FUNCTION_NOT_IMPL.getErrCode(), "不支持该平台:" + scene);
            return;
        }

        if (shareChannel == ShareChannel.QQ || shareChannel == ShareChannel.QZONE) {
            // QQ分享前先申请存储权限
            Context context = source.context();
            PermissionRequest2 request = new PermissionRequest2(context);
            request.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            // The return stops the share from also running directly below; the ShareCallback
            // receives the same arguments as that direct call.
            request.request(new ShareCallback(this, source, data, shareChannel, callback, null, false));
            return;
        }

        shareEntity(source, data, shareChannel, callback, null, false);
    }

}
