package com.bratetia.module.share.model.item;

/**
 * A panel entry: its label, an icon (an image url; null shows the default icon) and the tag the
 * menu listener receives.
 */
public abstract class BaseShareItem {
    public final String title;
    public final String icon;
    public final String tag;
    public final int defaultIcon;

    protected BaseShareItem(String title, String icon, String tag, int defaultIcon) {
        this.title = title;
        this.icon = icon;
        this.tag = tag;
        this.defaultIcon = defaultIcon;
    }
}
