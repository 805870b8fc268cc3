/*
 * Holds shareToApp's arguments behind getters over private fields. The nested ShareData is a bag
 * of public fields, which BridgeShareWebParam also uses as each channel's content.
 */
package com.bratetia.module.share.bean;

/**
 * shareToApp's parameter: target app ("wechat", "qq", "dingtalk"), scene, content type and data.
 */
public class BridgeShareParam {
    private String target;
    /**
     * A primitive, so a missing scene reads as 0.
     */
    private int scene;
    private String type;
    private ShareData data;

    public String getTarget() {
        return target;
    }

    public int getScene() {
        return scene;
    }

    public String getType() {
        return type;
    }

    public ShareData getData() {
        return data;
    }

    /** The content of one share; which fields count depends on the type. */
    public static class ShareData {
        public String text;
        public String type;
        public String title;
        public String description;
        public String imageUrl;
        public String imageData;
        public String url;
        public String flashUrl;
        public String musicUrl;
        public String musicDataUrl;
        public String musicLowBandDataUrl;
        public String videoUrl;
        public String videoLowBandUrl;
        public String webpageUrl;
        public String path;
        public String userName;
        /**
         * A missing miniprogramType reads as 0. The two Boolean flags below stay null when absent,
         * so only they tell absent from false.
         */
        public int miniprogramType;
        public Boolean withShareTicket;
        public Boolean disableForward;
        public String hdImageData;
        public String thumbData;
        public String thumbUrl;
        public String fileData;
    }
}
