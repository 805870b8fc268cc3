/*
 * Turns a tap in the toolbar share menu into an action, with ShowToolbarMenuFunction as the
 * dispatcher for shares. Share tags become a ShareChannel and go to its shareEntity, first through
 * a storage permission request for QQ and Qzone. "menu.copyurl" copies a link and "menu.refresh"
 * reloads the page's WebView, and both answer the callback here. Any other tag reaches the page as
 * the "onToolbarMenu" event, and this method answers no callback for it.
 */
package app.bridge.share;

import android.content.Context;
import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.bridge.api.JSEventFunction;
import com.bratetia.library.uikit.DGToast;
import com.bratetia.module.share.bean.BridgeShareWebParam;

import app.permission.PermissionRequest2;
import app.lib.common.share.api.ShareChannel;
import app.util.AppUtils;
import app.bridge.BridgeErrorCode;
import app.bridge.WebViewHost;
import app.bridge.page.PageContext;
import app.share.menu.ShareMenuListener;
import app.bridge.UrlLoader;

import java.util.HashMap;
import java.util.Objects;

public final class ShareMenuHandler implements ShareMenuListener {

    /**
     * Performs the actual share; it is also passed on to the permission callback.
     */
    public final ShowToolbarMenuFunction dispatcher;

    /**
     * May be null: share tags then fail, while copy falls back to the page URL.
     */
    public final BridgeShareWebParam.ShareEntity shareEntity;

    public final IJSFunctionCallback callback;

    public final IBridgeSource source;

    public ShareMenuHandler(
            ShowToolbarMenuFunction showToolbarMenuFunction,
            BridgeShareWebParam.ShareEntity shareEntity,
            IJSFunctionCallback iJSFunctionCallback,
            IBridgeSource iBridgeSource
    ) {
        this.dispatcher = showToolbarMenuFunction;
        this.shareEntity = shareEntity;
        this.callback = iJSFunctionCallback;
        this.source = iBridgeSource;
    }

    @Override
    public final void onMenuSelected(String tag) {
        Objects.requireNonNull(dispatcher);
        // Stays null for a null tag or for any tag other than the six share tags, which sends it
        // to the branches that do not share.
        ShareChannel shareChannel = null;
        if (tag != null) {
            char c = 65535;
            // Matches on String.hashCode first and confirms with equals; c keeps 65535 when
            // nothing matches. For example "menu.share.qq" sets c to 5, which yields
            // ShareChannel.QQ.
            switch (tag.hashCode()) {
                case 745946523:
                    if (tag.equals("menu.share.wxfavorite")) {
                        c = 0;
                        break;
                    }
                    break;
                case -1269640513:
                    if (tag.equals("menu.share.qzone")) {
                        c = 1;
                        break;
                    }
                    break;
                case 1913473088:
                    if (tag.equals("menu.share.wxtimeline")) {
                        c = 2;
                        break;
                    }
                    break;
                case -1550507480:
                    if (tag.equals("menu.share.dtsession")) {
                        c = 3;
                        break;
                    }
                    break;
                case 1143870135:
                    if (tag.equals("menu.share.wxsession")) {
                        c = 4;
                        break;
                    }
                    break;
                case -1364467138:
                    if (tag.equals("menu.share.qq")) {
                        c = 5;
                        break;
                    }
                    break;
            }
            switch (c) {
                case 0:
                    shareChannel = ShareChannel.WX_FAVORITE;
                    break;
                case 1:
                    shareChannel = ShareChannel.QZONE;
                    break;
                case 2:
                    shareChannel = ShareChannel.WX_TIME_LINE;
                    break;
                case 3:
                    shareChannel = ShareChannel.DT_SESSION;
                    break;
                case 4:
                    shareChannel = ShareChannel.WX_SESSION;
                    break;
                case 5:
                    shareChannel = ShareChannel.QQ;
                    break;
            }
        }
        // A share tag with no share data fails with a parameter error before any permission
        // request.
        if (shareEntity == null && shareChannel != null) {
            callback.onFail(
                    BridgeErrorCode.NON_EMPTY_PARAMETER.getErrCode(),
                    "分享数据为空"
            );
        } else if (shareChannel != null) {
            // QQ sharing needs storage access first
            if (shareChannel == ShareChannel.QQ || shareChannel == ShareChannel.QZONE) {
                // The request runs in the source's context. The share waits for
                // ShareAfterPermissionCallback.onGranted, and the return keeps the direct share
                // below from also running.
                Context context = source.context();
                PermissionRequest2 permissionRequest = new PermissionRequest2(context);
                permissionRequest.permissions(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                );
                permissionRequest.request(
                        new ShareAfterPermissionCallback(
                                dispatcher,
                                source,
                                shareEntity,
                                shareChannel,
                                callback,
                                tag,
                                true
                        )
                );
                return;
            }
            // Other channels share at once; the tag is passed as the text argument and showResult
            // is true.
            dispatcher.shareEntity(
                    source,
                    shareEntity,
                    shareChannel,
                    callback,
                    tag,
                    true
            );
        } else if (TextUtils.equals(
                "menu.copyurl",
                tag
        )) {
            // Uses the entity's copyUrl when it is set, and otherwise the page URL from the
            // config, read through a cast of the source to PageContext.
            AppUtils.copyToClipboard((shareEntity == null || TextUtils.isEmpty(shareEntity.copyUrl)) ? ((PageContext) source).pageConfig().pageInfo.getPageUrl() : shareEntity.copyUrl);
            DGToast.showToast(source.context(), "已复制到剪切板");
            // Copy reports success synchronously, after the toast.
            callback.onSuccess();
        } else if (TextUtils.equals(
                "menu.refresh",
                tag
        ) && (source instanceof WebViewHost)) {
            // A null loader skips the reload, but success is still reported.
            UrlLoader urlLoader = ((WebViewHost) source).getUrlLoader();
            if (urlLoader != null) {
                urlLoader.reload();
            }
            // Success is reported after a 100 ms delay instead of immediately.
            AppUtils.postDelayed(
                    100L,
                    callback::onSuccess
            );
        } else {
            // Handles every other tag, including null and a refresh tap on a source that is not a
            // WebViewHost. The page gets an onToolbarMenu event whose data is {"tag": tag}.
            HashMap hashMap = new HashMap();
            hashMap.put(
                    "tag",
                    tag
            );
            source.eventController().fireEvent(
                    source,
                    "onToolbarMenu",
                    JSEventFunction.createMapEventData(hashMap)
            );
        }
    }
}
