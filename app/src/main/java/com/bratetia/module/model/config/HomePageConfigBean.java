/*
 * Holds the home-screen config with getters only and compares it by value. equals checks the
 * enable flag and then the style, the tab list and the centre button through Objects.equals, so
 * two nulls match. hashCode covers the same four fields, so equal configs hash alike. The nested
 * style compares its seven strings the same way, and the tabs defer to
 * HomeTabMenuItemConfigBean.equals.
 */
package com.bratetia.module.model.config;

import java.util.List;
import java.util.Objects;

/**
 * The home screen: the tab bar's look, its tabs, and an optional centre button. Equal configs
 * (field by field) don't rebuild the tabs.
 */
public class HomePageConfigBean {
    private TabBarStyle tabBarStyle;
    /**
     * List.equals is order-sensitive: the same tabs in a new order make the configs unequal.
     */
    private List<HomeTabMenuItemConfigBean> basicTabs;
    /**
     * A primitive, so a missing flag reads as false.
     */
    private boolean centerPlusButtonEnable;
    /**
     * Compared even when the flag is false, so a change to a disabled button still makes the
     * configs unequal.
     */
    private HomeTabMenuItemConfigBean centerPlusButton;

    public TabBarStyle getTabBarStyle() {
        return tabBarStyle;
    }

    public List<HomeTabMenuItemConfigBean> getBasicTabs() {
        return basicTabs;
    }

    public boolean isCenterPlusButtonEnable() {
        return centerPlusButtonEnable;
    }

    public HomeTabMenuItemConfigBean getCenterPlusButton() {
        return centerPlusButton;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null argument fails instanceof and returns false. A subclass instance passes the
        // check.
        if (!(o instanceof HomePageConfigBean)) {
            return false;
        }
        HomePageConfigBean that = (HomePageConfigBean) o;
        return centerPlusButtonEnable == that.centerPlusButtonEnable && Objects.equals(tabBarStyle, that.tabBarStyle)
                && Objects.equals(basicTabs, that.basicTabs) && Objects.equals(centerPlusButton, that.centerPlusButton);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tabBarStyle, basicTabs, centerPlusButtonEnable, centerPlusButton);
    }

    /**
     * Colours (#RRGGBB) of the tab bar, its top line (or an image URL for it), titles and icons.
     */
    public static class TabBarStyle {
        /**
         * Colours are compared as raw text, so "#FFFFFF" and "#ffffff" count as different styles.
         */
        private String backgroundColor;
        private String shadowColor;
        private String shadowImage;
        private String titleColor;
        private String titleSelectedColor;
        private String iconColor;
        private String iconSelectedColor;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getShadowColor() {
            return shadowColor;
        }

        public String getShadowImage() {
            return shadowImage;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getTitleSelectedColor() {
            return titleSelectedColor;
        }

        public String getIconColor() {
            return iconColor;
        }

        public String getIconSelectedColor() {
            return iconSelectedColor;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TabBarStyle)) {
                return false;
            }
            TabBarStyle that = (TabBarStyle) o;
            return Objects.equals(backgroundColor, that.backgroundColor) && Objects.equals(shadowColor, that.shadowColor)
                    && Objects.equals(shadowImage, that.shadowImage) && Objects.equals(titleColor, that.titleColor)
                    && Objects.equals(titleSelectedColor, that.titleSelectedColor)
                    && Objects.equals(iconColor, that.iconColor) && Objects.equals(iconSelectedColor, that.iconSelectedColor);
        }

        @Override
        public int hashCode() {
            // Hashes exactly the seven fields equals compares; a null field adds 0.
            return Objects.hash(backgroundColor, shadowColor, shadowImage, titleColor, titleSelectedColor, iconColor,
                    iconSelectedColor);
        }
    }
}
