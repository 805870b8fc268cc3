/*
 * Refresh entry, tag menu.refresh; without an icon argument, icon is null, so the default drawable
 * shows.
 */
package com.bratetia.module.share.model.item;

public class RefreshShareItem extends BaseShareItem {
    public RefreshShareItem() {
        this(null);
    }

    public RefreshShareItem(String icon) {
        super("刷新", icon, "menu.refresh", android.R.drawable.ic_popup_sync);
    }
}
