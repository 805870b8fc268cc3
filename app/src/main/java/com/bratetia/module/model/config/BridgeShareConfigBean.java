package com.bratetia.module.model.config;

import java.util.List;

/**
 * Defaults of a page share: title, description and image when the page gives none, and the menu
 * keys of the share panel ("menu.share.wxsession", "menu.share.qq", "menu.copyurl", …).
 */
public class BridgeShareConfigBean {
    public String shareTitle;
    public String shareDesc;
    public String shareImage;
    public List<String> moreMenus;
}
