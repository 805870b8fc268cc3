/*
 * QQ share entry, tag menu.share.qq; without an icon argument, icon is null, so the default
 * drawable shows.
 */
package com.bratetia.module.share.model.item;

public class QQShareItem extends BaseShareItem {
    public QQShareItem() {
        this(null);
    }

    public QQShareItem(String icon) {
        super("QQ", icon, "menu.share.qq", android.R.drawable.ic_menu_send);
    }
}
