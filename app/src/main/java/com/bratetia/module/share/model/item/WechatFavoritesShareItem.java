/*
 * WeChat favorites share item with a fixed title and menu tag, an optional icon and the platform
 * star drawable.
 */
package com.bratetia.module.share.model.item;

public class WechatFavoritesShareItem extends BaseShareItem {
    public WechatFavoritesShareItem() {
        this(null);
    }

    public WechatFavoritesShareItem(String icon) {
        super("微信收藏", icon, "menu.share.wxfavorite", android.R.drawable.star_off);
    }
}
