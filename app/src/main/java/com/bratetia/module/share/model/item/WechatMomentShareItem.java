/*
 * WeChat moments share item with a fixed title and menu tag, an optional icon and the platform
 * gallery drawable.
 */
package com.bratetia.module.share.model.item;

public class WechatMomentShareItem extends BaseShareItem {
    public WechatMomentShareItem() {
        this(null);
    }

    public WechatMomentShareItem(String icon) {
        super("朋友圈", icon, "menu.share.wxtimeline", android.R.drawable.ic_menu_gallery);
    }
}
