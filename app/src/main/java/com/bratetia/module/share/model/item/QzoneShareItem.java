/*
 * Qzone share entry, tag menu.share.qzone; without an icon argument, icon is null, so the default
 * drawable shows.
 */
package com.bratetia.module.share.model.item;

public class QzoneShareItem extends BaseShareItem {
    public QzoneShareItem() {
        this(null);
    }

    public QzoneShareItem(String icon) {
        super("QQ空间", icon, "menu.share.qzone", android.R.drawable.ic_menu_gallery);
    }
}
