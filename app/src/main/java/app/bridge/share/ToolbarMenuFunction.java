/*
 * Handles the setToolbarMenu bridge call, which builds a share panel model and stores it on the
 * page under page_share_panel for showToolbarMenu to display. Items come from three sources in
 * order: the caller's visible default menus, then configured more-menus whose tags the caller did
 * not mention, then the caller's custom menus. createShareItem maps a known tag to an item, and
 * addShareItem sends copy-link and refresh items to the custom row and all other items to the
 * share row. The call returns success right away once the model is stored.
 */
package app.bridge.share;

import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.BridgeShareConfigBean;
import com.bratetia.module.share.bean.BridgeToolBarMenuParam;
import com.bratetia.module.share.model.SharePanelModel;
import com.bratetia.module.share.model.item.BaseShareItem;
import com.bratetia.module.share.model.item.CopyLinkShareItem;
import com.bratetia.module.share.model.item.QQShareItem;
import com.bratetia.module.share.model.item.QzoneShareItem;
import com.bratetia.module.share.model.item.RefreshShareItem;
import com.bratetia.module.share.model.item.SimpleShareItem;
import com.bratetia.module.share.model.item.WechatFavoritesShareItem;
import com.bratetia.module.share.model.item.WechatMomentShareItem;
import com.bratetia.module.share.model.item.WechatSessionShareItem;
import com.bratetia.module.share.model.row.SimpleShareRow;

import app.bridge.BridgeErrorCode;
import app.bridge.function.BaseJSFunction;
import app.bridge.page.PageContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面分享接口之一，设置工具栏菜单
 * setToolbarMenu
 */
public class ToolbarMenuFunction extends BaseJSFunction<BridgeToolBarMenuParam> {

    @Override
    public String funcName() {
        return "setToolbarMenu";
    }

    /**
     * Null items, which come from empty or unknown tags, are dropped without notice.
     */
    public final void addShareItem(
            List<BaseShareItem> shareItems,
            List<BaseShareItem> customRowItems,
            BaseShareItem shareItem) {
        if (shareItem == null) {
            return;
        }

        if (shareItem instanceof CopyLinkShareItem
                || shareItem instanceof RefreshShareItem) {
            customRowItems.add(shareItem);
        } else {
            shareItems.add(shareItem);
        }
    }

    /**
     * Returns null for an empty or unknown tag. The icon may be null, as it is for configured
     * menus.
     */
    public final BaseShareItem createShareItem(String tag, String icon) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }

        BaseShareItem shareItem = null;
        switch (tag) {
            case "menu.share.wxsession":
                // 微信好友
                shareItem = new WechatSessionShareItem(icon);
                break;

            case "menu.share.wxtimeline":
                // 微信朋友圈
                shareItem = new WechatMomentShareItem(icon);
                break;

            case "menu.share.wxfavorite":
                // 微信收藏
                shareItem = new WechatFavoritesShareItem(icon);
                break;

            case "menu.share.qq":
                // qq好友
                shareItem = new QQShareItem(icon);
                break;

            case "menu.share.qzone":
                // QQ空间
                shareItem = new QzoneShareItem(icon);
                break;

            case "menu.copyurl":
                // 复制链接
                shareItem = new CopyLinkShareItem(icon);
                break;

            case "menu.refresh":
                // 刷新
                shareItem = new RefreshShareItem(icon);
                break;
        }
        return shareItem;
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, BridgeToolBarMenuParam object) {
        BridgeToolBarMenuParam param = (BridgeToolBarMenuParam) object;
        if (!(source instanceof PageContext)) {
            return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.getErrCode(), "source need impl IBridgePageConfig");
        }

        // Either list may be null, and then its section is skipped.
        List<BridgeToolBarMenuParam.MenuEntity> defaultMenus = param.getDefaultMenus();
        List<BridgeToolBarMenuParam.MenuEntity> customMenus = param.getCustomMenus();
        List<BaseShareItem> shareItems = new ArrayList<>();
        List<BaseShareItem> customRowItems = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        if (defaultMenus != null) {
            for (BridgeToolBarMenuParam.MenuEntity entity : defaultMenus) {
                // Entries without a tag are ignored completely and do not block a configured menu.
                if (entity == null || entity.tag == null) {
                    continue;
                }

                // Every named default tag is recorded, even a hidden one, so hiding a tag also
                // keeps the config from adding it back. For example, a hidden menu.share.qq
                // suppresses the configured QQ item.
                if (!tags.contains(entity.tag)) {
                    tags.add(entity.tag);
                }

                if (!entity.visiable) {
                    continue;
                }

                BaseShareItem shareItem = createShareItem(entity.tag, entity.icon);
                addShareItem(shareItems, customRowItems, shareItem);
            }
        }
        BridgeShareConfigBean config = DGServiceManager.requiredGet(IDGConfigService.class)
                .getBridgeShareConfigBean();
        List<String> moreMenus = config == null ? null : config.moreMenus;
        if (moreMenus != null) {
            for (String more : moreMenus) {
                // Config tags are not checked against each other, so a tag listed twice in config
                // adds two items.
                if (tags.contains(more)) {
                    continue;
                }

                BaseShareItem shareItem = createShareItem(more, null);
                addShareItem(shareItems, customRowItems, shareItem);
            }
        }

        if (customMenus != null) {
            // Custom menus skip tag mapping and always go to the custom row, after any copy-link
            // or refresh items, with their own title, icon and tag.
            for (BridgeToolBarMenuParam.MenuEntity menu : customMenus) {
                customRowItems.add(new SimpleShareItem(
                        menu.title,
                        menu.icon,
                        menu.tag
                ));
            }
        }

        // The share row holds the built-in channel items and the custom row holds copy-link,
        // refresh and custom items, each in the order they were added.
        SharePanelModel panelModel = new SharePanelModel();
        panelModel.setShareRow(new SimpleShareRow(shareItems));
        panelModel.setCustomRow(new SimpleShareRow(customRowItems));

        ((PageContext) source).putExtra("page_share_panel", panelModel);
        // Success is returned even when both rows end up empty.
        return JSFunctionResp.success();
    }

}
