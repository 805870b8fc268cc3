/*
 * Holds one tab's settings with getters only and compares it by value. equals checks all sixteen
 * fields through Objects.equals, so a null matches only a null. hashCode hashes the same sixteen
 * fields. HomePageConfigBean relies on these two methods when it compares its tab list and its
 * centre button.
 */
package com.bratetia.module.model.config;

import java.util.Objects;

/**
 * One tab of the home screen (or its centre button): the page it shows and how the tab and the
 * page's bars look. Colours are strings (#RRGGBB), sizes dp, hideTopBar 1 hides the nav bar,
 * action "push"/"present" opens the page on top instead of switching tab.
 */
public class HomeTabMenuItemConfigBean {
    private String url;
    private String pageId;
    /**
     * Boxed, so a missing value stays null and is told apart from 0. Two configs with hideTopBar 1
     * compare equal by Integer value.
     */
    private Integer hideTopBar;
    private String statusColor;
    private String statusBarStyle;
    private String navBarBgColor;
    private String lottie;
    private String title;
    private String icon;
    private String selectedIcon;
    private String renderingMode;
    private String action;
    /**
     * The sizes are boxed Floats compared with Float.equals. So 0.0f and -0.0f differ, NaN equals
     * NaN, and a size set in one config but null in the other makes them unequal.
     */
    private Float iconWidth;
    private Float iconHeight;
    private Float topLineOffset;
    private Float titleSpacing;

    public String getUrl() {
        return url;
    }

    public String getPageId() {
        return pageId;
    }

    public Integer getHideTopBar() {
        return hideTopBar;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    public String getNavBarBgColor() {
        return navBarBgColor;
    }

    public String getLottie() {
        return lottie;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public String getRenderingMode() {
        return renderingMode;
    }

    public String getAction() {
        return action;
    }

    public Float getIconWidth() {
        return iconWidth;
    }

    public Float getIconHeight() {
        return iconHeight;
    }

    public Float getTopLineOffset() {
        return topLineOffset;
    }

    public Float getTitleSpacing() {
        return titleSpacing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null argument fails instanceof and returns false.
        if (!(o instanceof HomeTabMenuItemConfigBean)) {
            return false;
        }
        HomeTabMenuItemConfigBean that = (HomeTabMenuItemConfigBean) o;
        return Objects.equals(url, that.url) && Objects.equals(pageId, that.pageId)
                && Objects.equals(hideTopBar, that.hideTopBar) && Objects.equals(statusColor, that.statusColor)
                && Objects.equals(statusBarStyle, that.statusBarStyle) && Objects.equals(navBarBgColor, that.navBarBgColor)
                && Objects.equals(lottie, that.lottie) && Objects.equals(title, that.title)
                && Objects.equals(icon, that.icon) && Objects.equals(selectedIcon, that.selectedIcon)
                && Objects.equals(renderingMode, that.renderingMode) && Objects.equals(action, that.action)
                && Objects.equals(iconWidth, that.iconWidth) && Objects.equals(iconHeight, that.iconHeight)
                && Objects.equals(topLineOffset, that.topLineOffset) && Objects.equals(titleSpacing, that.titleSpacing);
    }

    @Override
    public int hashCode() {
        // Objects.hash hashes the sixteen values as one array; each null field adds 0.
        return Objects.hash(url, pageId, hideTopBar, statusColor, statusBarStyle, navBarBgColor, lottie, title, icon,
                selectedIcon, renderingMode, action, iconWidth, iconHeight, topLineOffset, titleSpacing);
    }
}
