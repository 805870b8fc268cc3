package com.bratetia.module.model.config;

import java.util.Objects;

/**
 * One home screen tab of the remote config: its page (url, pageId, bar colours) and its tab bar
 * item (title, icons or Lottie animation, sizes in dp, action "push"/"present" to open the page
 * on its own).
 */
public class HomeTabMenuItemConfigBean {
    private String url;
    private String pageId;
    /** 1 hides the page's nav bar */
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
    private Integer iconWidth;
    private Integer iconHeight;
    private Integer topLineOffset;
    private Integer titleSpacing;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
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

    public void setTitle(String title) {
        this.title = title;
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

    public void setAction(String action) {
        this.action = action;
    }

    public Integer getIconWidth() {
        return iconWidth;
    }

    public Integer getIconHeight() {
        return iconHeight;
    }

    public Integer getTopLineOffset() {
        return topLineOffset;
    }

    public Integer getTitleSpacing() {
        return titleSpacing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeTabMenuItemConfigBean)) return false;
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
        return Objects.hash(url, pageId, title, action);
    }
}
