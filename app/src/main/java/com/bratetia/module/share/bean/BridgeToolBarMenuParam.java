package com.bratetia.module.share.bean;

import java.util.List;

/**
 * setToolbarMenu's parameter: the built-in menus by tag and the page's own menus.
 */
public class BridgeToolBarMenuParam {
    private List<MenuEntity> defaultMenus;
    private List<MenuEntity> customMenus;

    public List<MenuEntity> getDefaultMenus() {
        return defaultMenus;
    }

    public List<MenuEntity> getCustomMenus() {
        return customMenus;
    }

    /** A menu entry; an entry without "visiable" is shown. */
    public static class MenuEntity {
        public String tag;
        public String icon;
        public String title;
        public boolean visiable = true;
    }
}
