/*
 * Carries a page's display settings (navigation bar, status bar, title, button visibility,
 * spacing) plus its host, URL, id and first URL, and moves them between Android components as a
 * Parcelable. The no-argument constructor sets the defaults and the setters adjust them.
 * writeToParcel and the Parcel constructor serialise all 25 fields in one fixed order, which both
 * must share. CREATOR is what the framework calls to rebuild single instances and arrays from a
 * Parcel.
 */
package com.bratetia.module.model.bridge;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class BridgePageInfoBean implements Parcelable {

    /**
     * Parcel reading locates this through a public static field named exactly CREATOR.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the requested length.
     */
    public static final Parcelable.Creator<BridgePageInfoBean> CREATOR = new Parcelable.Creator<BridgePageInfoBean>() {
        @Override
        public BridgePageInfoBean createFromParcel(Parcel in) {
            return new BridgePageInfoBean(in);
        }

        @Override
        public BridgePageInfoBean[] newArray(int size) {
            return new BridgePageInfoBean[size];
        }
    };
    /**
     * 是否隐藏导航栏
     */
    private boolean navBarHidden;
    /**
     * 是否显示右边按钮
     */
    private boolean showRightMenu;
    /**
     * 是否显示左边按钮
     */
    private boolean showLeftMenu;
    /**
     * 是否显示更多按钮
     */
    private boolean showMore;
    /**
     * 是否显示关闭按钮
     */
    private boolean showClose;
    /**
     * 是否显示返回按钮
     */
    private boolean showBack;
    /**
     * 状态栏字色
     */
    private int statusBarTintColor;
    /**
     * 状态栏背景色
     */
    private int statusBarBgColor;
    /**
     * 是否显示状态栏
     */
    private boolean showStatusBar;
    /**
     * 导航栏背景色
     */
    private int navBarBgColor;
    /**
     * 导航栏前景色(标题,按钮的颜色)
     */
    private int navBarTintColor;
    /**
     * 标题颜色
     */
    private int titleTextColor;
    /**
     * 标题
     */
    private String titleText;
    /**
     * 标题文字大小
     */
    private int titleTextSize;
    /**
     * 导航文字大小
     */
    private int navBarBtnTextSize;
    /**
     * 自定义按钮间距
     */
    private int customItemSpacing;
    /**
     * 关闭按钮间距
     */
    private int closeItemSpacing;
    /**
     * 返回按钮标题
     */
    private String backBtnTitle;
    /**
     * 是否启用滚动条
     */
    private boolean scrollbarEnabled;
    /**
     * 是否启用全屏
     */
    private boolean fullScreen;
    /**
     * Page-location strings with no default: each stays null until its setter runs, and null
     * survives a parcel round trip because writeString and readString both accept it.
     */
    private String pageHost;
    private String pageUrl;
    private String pageId;
    private String firstPageUrl;
    /**
     * 允许返回键返回
     */
    private boolean allowBackPressed;

    /**
     * Defaults: both menus, the back button, the status bar and back-press handling are on, while
     * navBarHidden, showMore, showClose, scrollbarEnabled and fullScreen keep false. Both
     * status-bar colours and both text sizes stay 0, and all strings stay null.
     */
    public BridgePageInfoBean() {
        showRightMenu = true;
        showLeftMenu = true;

        showBack = true;
        showStatusBar = true;
        // Color.WHITE and Color.BLACK are packed ARGB ints, the same format every int colour field
        // here holds and parcels as a plain int.
        navBarBgColor = Color.WHITE;
        navBarTintColor = Color.BLACK;

        titleTextColor = Color.BLACK;


        // The spacings start at -1 rather than the int default 0, so an instance whose spacing was
        // never set can be told apart from one explicitly set to zero.
        customItemSpacing = -1;
        closeItemSpacing = -1;
        allowBackPressed = true;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The default constructor is not
     * run, so every value, defaults included, comes from the parcel. Adding, removing or
     * reordering one read without the matching write shifts every later read, for example making
     * readInt consume four bytes that were written as separate booleans.
     */
    public BridgePageInfoBean(Parcel in) {
        // Each boolean comes back from one byte, and any non-zero byte counts as true;
        // writeToParcel only ever writes 1 or 0.
        navBarHidden = in.readByte() != 0;
        showRightMenu = in.readByte() != 0;
        showLeftMenu = in.readByte() != 0;
        showMore = in.readByte() != 0;
        showClose = in.readByte() != 0;
        showBack = in.readByte() != 0;
        statusBarTintColor = in.readInt();
        statusBarBgColor = in.readInt();
        showStatusBar = in.readByte() != 0;
        navBarBgColor = in.readInt();
        navBarTintColor = in.readInt();
        titleTextColor = in.readInt();
        // readString returns null where null was written, so an unset title stays null after the
        // round trip.
        titleText = in.readString();
        titleTextSize = in.readInt();
        navBarBtnTextSize = in.readInt();
        customItemSpacing = in.readInt();
        closeItemSpacing = in.readInt();
        backBtnTitle = in.readString();
        scrollbarEnabled = in.readByte() != 0;
        fullScreen = in.readByte() != 0;
        pageHost = in.readString();
        pageUrl = in.readString();
        pageId = in.readString();
        firstPageUrl = in.readString();
        // allowBackPressed is the final item; a field added later has to go after it here and in
        // writeToParcel, in the same position.
        allowBackPressed = in.readByte() != 0;
    }

    public String getBackBtnTitle() {
        return backBtnTitle;
    }

    /**
     * On a default-constructed instance this returns -1 until setCloseItemSpacing is called. After
     * parcelling it returns whatever was written, -1 included.
     */
    public int getCloseItemSpacing() {
        return closeItemSpacing;
    }

    /**
     * Returns -1 when never set, as with getCloseItemSpacing.
     */
    public int getCustomItemSpacing() {
        return customItemSpacing;
    }

    public String getFirstPageUrl() {
        return firstPageUrl;
    }

    public int getNavBarBgColor() {
        return navBarBgColor;
    }

    public int getNavBarBtnTextSize() {
        return navBarBtnTextSize;
    }

    public int getNavBarTintColor() {
        return navBarTintColor;
    }

    public String getPageHost() {
        return pageHost;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public int getStatusBarBgColor() {
        return statusBarBgColor;
    }

    public int getStatusBarTintColor() {
        return statusBarTintColor;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    /**
     * True by default from the no-argument constructor; only setAllowBackPressed or a parcel
     * holding a 0 byte makes it false.
     */
    public boolean isAllowBackPressed() {
        return allowBackPressed;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isNavBarHidden() {
        return navBarHidden;
    }

    public boolean isScrollbarEnabled() {
        return scrollbarEnabled;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public boolean isShowLeftMenu() {
        return showLeftMenu;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public boolean isShowRightMenu() {
        return showRightMenu;
    }

    public boolean isShowStatusBar() {
        return showStatusBar;
    }

    public void setAllowBackPressed(boolean allowBackPressed) {
        this.allowBackPressed = allowBackPressed;
    }

    public void setBackBtnTitle(String backBtnTitle) {
        this.backBtnTitle = backBtnTitle;
    }

    /**
     * No range check is applied, so passing -1 restores the unset marker the constructor uses.
     */
    public void setCloseItemSpacing(int closeItemSpacing) {
        this.closeItemSpacing = closeItemSpacing;
    }

    public void setCustomItemSpacing(int customItemSpacing) {
        this.customItemSpacing = customItemSpacing;
    }

    public void setFirstPageUrl(String firstPageUrl) {
        this.firstPageUrl = firstPageUrl;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setNavBarBgColor(int navBarBgColor) {
        this.navBarBgColor = navBarBgColor;
    }

    public void setNavBarBtnTextSize(int navBarBtnTextSize) {
        this.navBarBtnTextSize = navBarBtnTextSize;
    }

    public void setNavBarHidden(boolean navBarHidden) {
        this.navBarHidden = navBarHidden;
    }

    public void setNavBarTintColor(int navBarTintColor) {
        this.navBarTintColor = navBarTintColor;
    }

    public void setPageHost(String pageHost) {
        this.pageHost = pageHost;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setScrollbarEnabled(boolean scrollbarEnabled) {
        this.scrollbarEnabled = scrollbarEnabled;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setShowLeftMenu(boolean showLeftMenu) {
        this.showLeftMenu = showLeftMenu;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setShowRightMenu(boolean showRightMenu) {
        this.showRightMenu = showRightMenu;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    public void setStatusBarBgColor(int statusBarBgColor) {
        this.statusBarBgColor = statusBarBgColor;
    }

    public void setStatusBarTintColor(int statusBarTintColor) {
        this.statusBarTintColor = statusBarTintColor;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Lists all 25 fields in parcel order, wrapping the string fields in single quotes, so a
        // null title prints as titleText='null'. allowBackPressed is also quoted, printing as
        // allowBackPressed='true'.
        sb.append("BridgePageInfoBean{").append("navBarHidden=").append(navBarHidden).append(", showRightMenu=").append(showRightMenu).append(", showLeftMenu=").append(showLeftMenu).append(", showMore=").append(showMore).append(", showClose=").append(showClose).append(", showBack=").append(showBack).append(", statusBarTintColor=").append(statusBarTintColor).append(", statusBarBgColor=").append(statusBarBgColor).append(", showStatusBar=").append(showStatusBar).append(", navBarBgColor=").append(navBarBgColor).append(", navBarTintColor=").append(navBarTintColor).append(", titleTextColor=").append(titleTextColor).append(", titleText=\'").append(titleText).append('\'').append(", titleTextSize=").append(titleTextSize).append(", navBarBtnTextSize=").append(navBarBtnTextSize).append(", customItemSpacing=").append(customItemSpacing).append(", closeItemSpacing=").append(closeItemSpacing).append(", backBtnTitle=\'").append(backBtnTitle).append('\'').append(", scrollbarEnabled=").append(scrollbarEnabled).append(", fullScreen=").append(fullScreen).append(", pageHost=\'").append(pageHost).append('\'').append(", pageUrl=\'").append(pageUrl).append('\'').append(", pageId=\'").append(pageId).append('\'').append(", firstPageUrl=\'").append(firstPageUrl).append('\'').append(", allowBackPressed=\'").append(allowBackPressed).append('\'').append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel written by writeToParcel holds no file descriptors or other special
        // objects, only bytes, ints and strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a single byte, 1 for true and 0 for false, matching the
        // readByte() != 0 checks in the Parcel constructor.
        dest.writeByte((byte) (navBarHidden ? 1 : 0));
        dest.writeByte((byte) (showRightMenu ? 1 : 0));
        dest.writeByte((byte) (showLeftMenu ? 1 : 0));
        dest.writeByte((byte) (showMore ? 1 : 0));
        dest.writeByte((byte) (showClose ? 1 : 0));
        dest.writeByte((byte) (showBack ? 1 : 0));
        // Colour ints go out as full 32-bit values, so the alpha channel survives. For example,
        // the default navBarBgColor of Color.WHITE reads back as the same int.
        dest.writeInt(statusBarTintColor);
        dest.writeInt(statusBarBgColor);
        dest.writeByte((byte) (showStatusBar ? 1 : 0));
        dest.writeInt(navBarBgColor);
        dest.writeInt(navBarTintColor);
        dest.writeInt(titleTextColor);
        // writeString takes null, so unset strings need no guard here; the reader gets null back
        // at the same position.
        dest.writeString(titleText);
        dest.writeInt(titleTextSize);
        dest.writeInt(navBarBtnTextSize);
        dest.writeInt(customItemSpacing);
        dest.writeInt(closeItemSpacing);
        dest.writeString(backBtnTitle);
        dest.writeByte((byte) (scrollbarEnabled ? 1 : 0));
        dest.writeByte((byte) (fullScreen ? 1 : 0));
        dest.writeString(pageHost);
        dest.writeString(pageUrl);
        dest.writeString(pageId);
        dest.writeString(firstPageUrl);
        // Last write, matching the last read in the Parcel constructor; the two method bodies must
        // stay field-for-field aligned.
        dest.writeByte((byte) (allowBackPressed ? 1 : 0));
    }
}
