/*
 * Holds the settings of one tab in a plain mutable object, which DGTabBarMenuItemView reads when
 * it builds and restyles the tab. Sizes are pixel floats, colours are packed ints, and icons and
 * the animation are strings. The checked field holds the tab's selection state and is written back
 * by the item view. Only code inside the package, DGTabBarMenuBuilder.addItem, sets itemPosition,
 * so it stays equal to the item's index in the builder.
 */
package com.bratetia.library.uikit.tabbar;

/**
 * One item of the tab bar: title, icons (URLs), colours, sizes in px, its action and tag, and its
 * position once added to a DGTabBarMenuBuilder.
 */
public class DGTabBarMenuItemData {
    private String title;
    private String icon;
    private String selectedIcon;
    private String animationUrl;
    /**
     * The item view tints the icon only when this equals "template"; any other value, null
     * included, leaves the image's own colours.
     */
    private String renderingMode;
    private String action;
    private String tag;
    private int titleColor;
    private int titleSelectedColor;
    private int iconColor;
    private int iconSelectedColor;
    /**
     * -1 means unset. The item view uses any value above 0 and otherwise falls back to 24dp, so 0
     * also gives the default.
     */
    private float iconWidth = -1;
    private float iconHeight = -1;
    /**
     * Used as the icon's top margin in px, truncated to an int by the item view.
     */
    private float topLineOffset;
    /**
     * The space in px between icon and title, used as the title's top margin.
     */
    private float titleSpacing;
    /**
     * Written by DGTabBarMenuItemView.setChecked and read by DGTabBarMenuView.getSelectedPosition
     * to find the selected tab.
     */
    private boolean checked;
    /**
     * Stays -1 until the item is added to a builder.
     */
    private int itemPosition = -1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    /**
     * A Lottie animation URL shown instead of the icons.
     */
    public void setAnimationFromUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public String getRenderingMode() {
        return renderingMode;
    }

    public void setRenderingMode(String renderingMode) {
        this.renderingMode = renderingMode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSelectedColor() {
        return titleSelectedColor;
    }

    public void setTitleSelectedColor(int titleSelectedColor) {
        this.titleSelectedColor = titleSelectedColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public int getIconSelectedColor() {
        return iconSelectedColor;
    }

    public void setIconSelectedColor(int iconSelectedColor) {
        this.iconSelectedColor = iconSelectedColor;
    }

    public float getIconWidth() {
        return iconWidth;
    }

    public void setIconWidth(float iconWidth) {
        this.iconWidth = iconWidth;
    }

    public float getIconHeight() {
        return iconHeight;
    }

    public void setIconHeight(float iconHeight) {
        this.iconHeight = iconHeight;
    }

    public float getTopLineOffset() {
        return topLineOffset;
    }

    public void setTopLineOffset(float topLineOffset) {
        this.topLineOffset = topLineOffset;
    }

    public float getTitleSpacing() {
        return titleSpacing;
    }

    public void setTitleSpacing(float titleSpacing) {
        this.titleSpacing = titleSpacing;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    /**
     * Package-private so that only the builder's renumbering sets it.
     */
    void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
