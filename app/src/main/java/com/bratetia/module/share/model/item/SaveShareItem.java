/*
 * Save entry, tag menu.save; without an icon argument, icon is null, so the default drawable
 * shows.
 */
package com.bratetia.module.share.model.item;

public class SaveShareItem extends BaseShareItem {
    public SaveShareItem() {
        this(null);
    }

    public SaveShareItem(String icon) {
        super("保存", icon, "menu.save", android.R.drawable.ic_menu_save);
    }
}
