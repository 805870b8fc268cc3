/*
 * WeChat friend-chat share item with a fixed title and menu tag, an optional icon and the platform
 * send drawable.
 */
package com.bratetia.module.share.model.item;

public class WechatSessionShareItem extends BaseShareItem {
    public WechatSessionShareItem() {
        this(null);
    }

    public WechatSessionShareItem(String icon) {
        super("微信好友", icon, "menu.share.wxsession", android.R.drawable.ic_menu_send);
    }
}
