/*
 * Immutable result of a video operation: file and thumbnail paths, duration, size, dimensions and
 * a token, all fixed by the constructor.
 */
package com.bratetia.module.media.bean;

import androidx.annotation.Keep;

@Keep
public final class BridgeVideoResp {
    /**
     * 视频路径
     */
    public final String path;
    /**
     * 缩略图地址
     */
    public final String thumbPath;
    /**
     * 时长
     */
    public final long duration;

    /**
     * 尺寸
     */
    public final long size;

    /**
     * 宽度
     */
    public final int width;

    /**
     * 高度
     */
    public final int height;

    /**
     * Passed through unchanged; toString prints it with the other fields.
     */
    public final String token;

    /**
     * Arguments are stored as given with no checks, so null paths or zero sizes pass straight
     * through.
     */
    public BridgeVideoResp(String path, String thumbPath, long duration, long size, int width, int height, String token) {
        this.path = path;
        this.thumbPath = thumbPath;
        this.duration = duration;
        this.size = size;
        this.width = width;
        this.height = height;
        this.token = token;
    }

    @Override
    public String toString() {
        // Builds one line with every field; null strings print as "null".
        return new StringBuilder()
                .append("PostVideoParam{path='").append(path).append('\'')
                .append(", thumbPath='").append(thumbPath).append('\'')
                .append(", duration=").append(duration)
                .append(", size=").append(size)
                .append(", width=").append(width)
                .append(", height=").append(height)
                .append(", token='").append(token).append('\'')
                .append('}').toString();
    }
}
