/*
 * System-share entry, tag menu.share; without an icon argument, icon is null, so the default
 * drawable shows.
 */
package com.bratetia.module.share.model.item;

public class SystemShareItem extends BaseShareItem {
    public SystemShareItem() {
        this(null);
    }

    public SystemShareItem(String icon) {
        super("系统分享", icon, "menu.share", android.R.drawable.ic_menu_share);
    }
}
