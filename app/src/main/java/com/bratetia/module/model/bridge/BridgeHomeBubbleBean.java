/*
 * Holds one bubble's state, keyed by tag. hide builds an instance with only the tag set. show also
 * fills the text and the red-point flag. The setters can change any of the three fields
 * afterwards.
 */
package com.bratetia.module.model.bridge;

public class BridgeHomeBubbleBean {

    /**
     * 气泡标记ID
     */
    private String tag;

    /**
     * 气泡文案
     */
    private String text;

    /**
     * 是否显示tips小红点
     */
    private boolean showRedPoint;


    /**
     * The text stays null and showRedPoint stays false, so a hide bean carries nothing to display
     * except its tag.
     */
    public static BridgeHomeBubbleBean hide(String bubbleId) {
        return new BridgeHomeBubbleBean(bubbleId);
    }

    public static BridgeHomeBubbleBean show(String bubbleId, String text, boolean showRedPoint) {
        return new BridgeHomeBubbleBean(bubbleId, text, showRedPoint);
    }

    /**
     * Reached only through show; the content parameter becomes the text field.
     */
    private BridgeHomeBubbleBean(String tag, String content, boolean showRedPoint) {
        this.tag = tag;
        this.text = content;
        this.showRedPoint = showRedPoint;
    }

    private BridgeHomeBubbleBean(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }
}
