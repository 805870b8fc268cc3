/*
 * Holds the settings a video playback starts with: the source URL and its HTTP headers, title,
 * preview and background images, orientation rules, playback engine and network and buffering
 * limits. Each private field has a getter and a setter that read or store it as given, with no
 * checks. Fields that are never set keep the defaults written on their declarations. Orientation
 * support is an int bit mask built from the ORIENTATION_ constants, while the first orientation
 * and the engine are strings meant to match the SCREEN_ and PLAYER_CORE_ constants. Serializable
 * lets an instance be written out whole, headers map included.
 */
package com.bratetia.module.player.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 视频播放器参数
 */
public class VideoPlayerBean implements Serializable {

    /**
     * 支持竖屏
     */
    public static int ORIENTATION_PORTRAIT = 0b10;

    /**
     * 支持屏幕逆时针
     */
    public static int ORIENTATION_LANDSCAPE_LEFT = 0b1000;

    /**
     * 支持屏幕顺时针
     */
    public static int ORIENTATION_LANDSCAPE_RIGHT = 0b10_000;

    /**
     * 支持横屏
     */
    public static int ORIENTATION_LANDSCAPE = ORIENTATION_LANDSCAPE_LEFT | ORIENTATION_LANDSCAPE_RIGHT;

    /**
     * 方向：竖屏
     */
    public static String SCREEN_PORTRAIT = "portrait";

    /**
     * 方向：横屏-逆时针方向
     */
    public static String SCREEN_LANDSCAPE_LEFT = "landscape-left";

    /**
     * 方向：横屏-顺时针方向
     */
    public static String SCREEN_LANDSCAPE_RIGHT = "landscape-right";

    /**
     * 播放内核：系统内核
     */
    public static final String PLAYER_CORE_SYSTEM = "system";

    /**
     * 播放内核：aliplayer 内核
     */
    public static final String PLAYER_CORE_ALIPLAYER = "aliplayer";

    /**
     * 播放内核：amsplayer 内核
     */
    public static final String PLAYER_CORE_AMSPLAYER = "amsplayer";

    /**
     * GUID
     */
    private String guid;

    /**
     * 视频url
     */
    private String videoUrl;

    /**
     * 视频标题
     */
    private String title;

    /**
     * 背景颜色
     */
    private String backgroundColor = "#000000";

    /**
     * 视频支持的方向
     */
    private int supportedScreenOrientation = ORIENTATION_PORTRAIT | ORIENTATION_LANDSCAPE;

    /**
     * 默认第一次显示方向
     */
    private String firstShowOrientation = SCREEN_PORTRAIT;

    /**
     * 自动播放
     */
    private boolean autoPlay = true;

    /**
     * 预览图
     */
    private String previewImage;

    /**
     * 预览图宽度
     */
    private int previewWidth;

    /**
     * 预览图高度
     */
    private int previewHeight;

    /**
     * 背景图
     */
    private String backgroundImage;

    /**
     * 背景是否需要高斯模糊效果
     */
    private boolean blurEffect = true;

    /**
     * 视频播放内核
     */
    private String playerCore;

    /**
     * 请求头
     */
    private HashMap<String, String> httpHeaders;

    /**
     * 是否启用硬件解码
     */
    private boolean enableHardwareDecoder;

    /**
     * 设置网络超时时长
     */
    private int networkTimeout = 15 * 1000;

    /**
     * 设置网络重试次数
     */
    private int networkRetryCount = 2;

    /**
     * 设置最大延时，单位ms
     */
    private int maxDelayTime = 5 * 1000;

    /**
     * 设置最大缓冲时长
     */
    private int maxBufferDuration = 5 * 1000;

    /**
     * 设置高缓冲时长
     */
    private int highBufferDuration = 5 * 1000;

    /**
     * 设置起播缓冲时长
     */
    private int startBufferDuration = 5 * 1000;

    /**
     * The colour is kept as a raw string, "#000000" unless set; nothing here parses it, so a
     * malformed value passes through to whoever reads it.
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Null until set; nothing here ties it to blurEffect, which stays true by default either way.
     */
    public String getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Defaults to SCREEN_PORTRAIT, "portrait"; because the setter accepts any string, a value
     * outside the three SCREEN_ constants is returned unchanged.
     */
    public String getFirstShowOrientation() {
        return firstShowOrientation;
    }

    public String getGuid() {
        return guid;
    }

    public int getHighBufferDuration() {
        return highBufferDuration;
    }

    /**
     * Returns the stored map itself, not a copy, so changes a caller makes to it show up in this
     * bean; it is null until setHttpHeaders is called.
     */
    public HashMap<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public int getMaxBufferDuration() {
        return maxBufferDuration;
    }

    /**
     * Defaults to 5 * 1000 = 5000, in milliseconds per the field's note; the three buffer
     * durations share the same 5000 default.
     */
    public int getMaxDelayTime() {
        return maxDelayTime;
    }

    /**
     * Defaults to 2 retries.
     */
    public int getNetworkRetryCount() {
        return networkRetryCount;
    }

    /**
     * Defaults to 15 * 1000 = 15000.
     */
    public int getNetworkTimeout() {
        return networkTimeout;
    }

    /**
     * Null until set, so a reader needs its own fallback when no PLAYER_CORE_ value was chosen.
     */
    public String getPlayerCore() {
        return playerCore;
    }

    /**
     * Preview width and height both stay 0 unless set.
     */
    public int getPreviewHeight() {
        return previewHeight;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getStartBufferDuration() {
        return startBufferDuration;
    }

    /**
     * Bit mask of ORIENTATION_ flags; the default is 0b10 | 0b11000 = 0b11010 (26), so (mask &
     * ORIENTATION_LANDSCAPE_LEFT) != 0 is true for it.
     */
    public int getSupportedScreenOrientation() {
        return supportedScreenOrientation;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * autoPlay and blurEffect default to true, while enableHardwareDecoder defaults to false.
     */
    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isBlurEffect() {
        return blurEffect;
    }

    public boolean isEnableHardwareDecoder() {
        return enableHardwareDecoder;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setBlurEffect(boolean blurEffect) {
        this.blurEffect = blurEffect;
    }

    public void setEnableHardwareDecoder(boolean enableHardwareDecoder) {
        this.enableHardwareDecoder = enableHardwareDecoder;
    }

    public void setFirstShowOrientation(String firstShowOrientation) {
        this.firstShowOrientation = firstShowOrientation;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setHighBufferDuration(int highBufferDuration) {
        this.highBufferDuration = highBufferDuration;
    }

    /**
     * Keeps the caller's map by reference, so later edits to that map change these headers;
     * passing null clears them.
     */
    public void setHttpHeaders(HashMap<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public void setMaxBufferDuration(int maxBufferDuration) {
        this.maxBufferDuration = maxBufferDuration;
    }

    public void setMaxDelayTime(int maxDelayTime) {
        this.maxDelayTime = maxDelayTime;
    }

    public void setNetworkRetryCount(int networkRetryCount) {
        this.networkRetryCount = networkRetryCount;
    }

    public void setNetworkTimeout(int networkTimeout) {
        this.networkTimeout = networkTimeout;
    }

    /**
     * No check against the PLAYER_CORE_ constants is made, so any string is stored.
     */
    public void setPlayerCore(String playerCore) {
        this.playerCore = playerCore;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setStartBufferDuration(int startBufferDuration) {
        this.startBufferDuration = startBufferDuration;
    }

    /**
     * Any int is stored without checks; 0 sets no flag, and ORIENTATION_PORTRAIT |
     * ORIENTATION_LANDSCAPE_LEFT gives 0b1010 (10), which allows portrait and one landscape side
     * only.
     */
    public void setSupportedScreenOrientation(int supportedScreenOrientation) {
        this.supportedScreenOrientation = supportedScreenOrientation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order. String fields are wrapped in single quotes, so a
        // null string prints as 'null'. The headers appear through the map's own toString.
        return "VideoPlayerBean{" +
                "guid='" + guid + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", title='" + title + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", supportedScreenOrientation=" + supportedScreenOrientation +
                ", firstShowOrientation='" + firstShowOrientation + '\'' +
                ", autoPlay=" + autoPlay +
                ", previewImage='" + previewImage + '\'' +
                ", previewWidth=" + previewWidth +
                ", previewHeight=" + previewHeight +
                ", backgroundImage='" + backgroundImage + '\'' +
                ", playerCore='" + playerCore + '\'' +
                ", httpHeaders=" + httpHeaders +
                ", enableHardwareDecoder=" + enableHardwareDecoder +
                ", networkTimeout=" + networkTimeout +
                ", networkRetryCount=" + networkRetryCount +
                ", maxDelayTime=" + maxDelayTime +
                ", maxBufferDuration=" + maxBufferDuration +
                ", highBufferDuration=" + highBufferDuration +
                ", startBufferDuration=" + startBufferDuration +
                '}';
    }
}
