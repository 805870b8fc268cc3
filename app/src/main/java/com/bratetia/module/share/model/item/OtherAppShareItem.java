/*
 * Other-apps entry, tag menu.open; without an icon argument, icon is null, so the default drawable
 * shows.
 */
package com.bratetia.module.share.model.item;

public class OtherAppShareItem extends BaseShareItem {
    public OtherAppShareItem() {
        this(null);
    }

    public OtherAppShareItem(String icon) {
        super("其他应用", icon, "menu.open", android.R.drawable.ic_menu_view);
    }
}
