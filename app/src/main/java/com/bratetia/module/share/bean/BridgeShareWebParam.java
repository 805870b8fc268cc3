package com.bratetia.module.share.bean;

/**
 * shareWebpage's parameter: the scene ("WXSession", "WXTimeline", "QQ", "QZone") and the page to
 * share.
 */
public class BridgeShareWebParam {
    public String scene;
    public ShareEntity data;

    /**
     * A page share: title, description, url and icon, with optional content per channel and a
     * mini program for WeChat sessions.
     */
    public static class ShareEntity {
        public String title;
        public String desc;
        public String url;
        public String icon;
        public String copyUrl;
        public BridgeShareParam.ShareData wxsession;
        public BridgeShareParam.ShareData wxtimeline;
        public BridgeShareParam.ShareData wxfavorite;
        public BridgeShareParam.ShareData qq;
        public BridgeShareParam.ShareData qzone;
        public MinAppEntity xcxMsg;
    }

    /** A WeChat mini program: original id, page path and type (0 release, 1 test, 2 preview). */
    public static class MinAppEntity {
        public String xcx_id;
        public String path;
        public int type;
    }
}
