/*
 * Takes its title, icon and tag from the caller, with the platform's "more" drawable as the
 * default icon.
 */
package com.bratetia.module.share.model.item;

/**
 * A page's own menu entry.
 */
public class SimpleShareItem extends BaseShareItem {
    public SimpleShareItem(String title, String icon, String tag) {
        super(title, icon, tag, android.R.drawable.ic_menu_more);
    }
}
