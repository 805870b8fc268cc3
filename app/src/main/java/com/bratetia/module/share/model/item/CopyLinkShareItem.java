/*
 * Copy-link entry, tag menu.copyurl; without an icon argument, icon is null, so the default
 * drawable shows.
 */
package com.bratetia.module.share.model.item;

public class CopyLinkShareItem extends BaseShareItem {
    public CopyLinkShareItem() {
        this(null);
    }

    public CopyLinkShareItem(String icon) {
        super("复制链接", icon, "menu.copyurl", android.R.drawable.ic_menu_edit);
    }
}
