/*
 * Handles the showToolbarMenu bridge call by opening a share panel for the current page. The panel
 * comes from the page extra stored under page_share_panel, or else is built from the configured
 * more-menu tags. The share entity comes from the page_share_data extra or a new one; its empty
 * fields are filled from the page and config, and it is stored back under that key. The panel
 * handler receives this function, the entity and the callback, and shareEntity does the same media
 * building and result mapping as ShareWebpageFunction. Nothing is shown when no panel is stored
 * and the config has no more-menus.
 */
package app.bridge.share;

import android.app.Activity;
import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IJSFunctionCallback;
import com.bratetia.bridge.api.JSEventFunction;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.library.uikit.DGToast;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.BridgeShareConfigBean;
import com.bratetia.module.share.bean.BridgeShareWebParam;
import com.bratetia.module.share.model.SharePanelModel;
import com.bratetia.module.share.model.item.BaseShareItem;
import com.bratetia.module.share.model.item.CopyLinkShareItem;
import com.bratetia.module.share.model.item.QQShareItem;
import com.bratetia.module.share.model.item.QzoneShareItem;
import com.bratetia.module.share.model.item.RefreshShareItem;
import com.bratetia.module.share.model.item.WechatFavoritesShareItem;
import com.bratetia.module.share.model.item.WechatMomentShareItem;
import com.bratetia.module.share.model.item.WechatSessionShareItem;
import com.bratetia.module.share.model.row.SimpleShareRow;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 页面分享接口之一
 * showToolbarMenu
 */
public class ShowToolbarMenuFunction extends BaseJSFunction<JSONObject> {
    @Override
    public String funcName() {
        return "showToolbarMenu";
    }

    /**
     * Builds a share request for one channel and maps the outcome to the JS callback. A non-null
     * tag is sent to the page as an onToolbarMenu event when the share starts, and
     * showToastIfNotInstall replaces the not-installed failure with a toast.
     */
    public final void shareEntity(IBridgeSource source, BridgeShareWebParam.ShareEntity data, final ShareChannel channel, final IJSFunctionCallback callback, final String tag, final boolean showToastIfNotInstall) {
        // 构建媒体参数
        ImageMedia imageMedia = ShareHelper.createImageMedia(source.context(), data.icon);
        ShareMedia shareMedia = ShareHelper.buildShareMedia(source.context(), data, imageMedia, channel);
        Activity activity = AppUtils.findActivity(source.context());
        WxRequest shareRequest = new WxRequest(activity);
        shareRequest.channel = channel;
        // Uses the title as plain text when no media can be built for the channel.
        if (shareMedia != null) {
            shareRequest.params.media = shareMedia;
        } else if (!TextUtils.isEmpty(data.title)) {
            shareRequest.params.text = data.title;
        }

        shareRequest.share(new ShareParams() {
            @Override
            public void onError(ShareChannel channel, ShareResult result) {
                boolean appNotInstalled = ShareErrorCode.NotInstall == result.getErrorCode();
                // When the toast is shown, the JS callback receives no result for this share.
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
                if (tag != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("tag", tag);
                    source.eventController().fireEvent(source, "onToolbarMenu", JSEventFunction.createMapEventData(map));
                }
            }
        });
    }

    @Override
    public void run(IBridgeSource source, JSONObject object, IJSFunctionCallback functionCallback) {
        JSONObject param = (JSONObject) object;
        // Both page extras are kept on the PageContext, so any other source fails at once.
        if (!(source instanceof PageContext)) {
            functionCallback.onFail(BridgeErrorCode.INNER_ERROR.getErrCode(), "source need impl IBridgePageModel");
            return;
        }

        PageContext pageContext = (PageContext) source;
        // A panel stored by setToolbarMenu takes priority over the config defaults.
        SharePanelModel panel = pageContext.getExtra("page_share_panel", SharePanelModel.class);
        if (panel == null) {
            BridgeShareConfigBean menuConfig = DGServiceManager.requiredGet(IDGConfigService.class)
                    .getBridgeShareConfigBean();
            List<String> moreMenus = menuConfig == null ? null : menuConfig.moreMenus;
            // Without config more-menus there is no fallback panel, and nothing is shown below.
            if (moreMenus == null) {
                panel = null;
            } else {
                List<BaseShareItem> shareRowItems = new ArrayList<>();
                List<BaseShareItem> customRowItems = new ArrayList<>();
                // Share-channel tags go to the first row, and copy-link and refresh go to the
                // second. Empty or unknown tags are skipped, so ["menu.share.qq", "menu.refresh",
                // "x"] gives one item in each row.
                for (String menu : moreMenus) {
                    if (TextUtils.isEmpty(menu)) {
                        continue;
                    }

                    switch (menu) {
                        case "menu.share.wxsession":
                            shareRowItems.add(new WechatSessionShareItem());
                            break;

                        case "menu.share.wxtimeline":
                            shareRowItems.add(new WechatMomentShareItem());
                            break;

                        case "menu.share.wxfavorite":
                            shareRowItems.add(new WechatFavoritesShareItem());
                            break;

                        case "menu.share.qq":
                            shareRowItems.add(new QQShareItem());
                            break;

                        case "menu.share.qzone":
                            shareRowItems.add(new QzoneShareItem());
                            break;

                        case "menu.copyurl":
                            customRowItems.add(new CopyLinkShareItem());
                            break;

                        case "menu.refresh":
                            customRowItems.add(new RefreshShareItem());
                            break;
                    }
                }
                // This fallback panel is built again on each call.
                panel = new SharePanelModel(new SimpleShareRow(shareRowItems), new SimpleShareRow(customRowItems));
            }
        }

        BridgeShareWebParam.ShareEntity entity = null;
        if (source instanceof PageContext) {
            // Share data stored earlier for the page is reused; otherwise an empty entity is
            // filled from defaults.
            entity = pageContext.getExtra("page_share_data", BridgeShareWebParam.ShareEntity.class);
            if (entity == null) {
                entity = new BridgeShareWebParam.ShareEntity();
            }

            BridgeShareConfigBean config = DGServiceManager.requiredGet(IDGConfigService.class)
                    .getBridgeShareConfigBean();
            // The title falls back to the page title text, then to the configured share title when
            // that is empty and config exists.
            if (TextUtils.isEmpty(entity.title)) {
                String pageTitle = pageContext.pageConfig().pageInfo
                        .getTitleText();
                entity.title = TextUtils.isEmpty(pageTitle) && config != null
                        ? config.shareTitle
                        : pageTitle;
            }
            if (TextUtils.isEmpty(entity.desc) && config != null) {
                entity.desc = config.shareDesc;
            }
            if (TextUtils.isEmpty(entity.url) && source instanceof WebViewHost) {
                entity.url = ((WebViewHost) source).pagePath();
            }
            // The configured share image is used only when a URL exists and no icon was set, for
            // example a WebViewHost page path with an empty icon.
            if (!TextUtils.isEmpty(entity.url) && TextUtils.isEmpty(entity.icon) && config != null) {
                entity.icon = config.shareImage;
            }

            // Because the filled entity is stored, later calls on this page reuse these defaults
            // instead of working them out again.
            pageContext.putExtra("page_share_data", entity);
        }

        if (panel != null) {
            // The handler gets the same entity instance that was stored, and show() is called on
            // whatever showSharePanel returns.
            ShareHelper.showSharePanel(AppUtils.findActivity(source.context()), panel, new ShareMenuHandler(this, entity, functionCallback, source)).show();
        }
    }

}
