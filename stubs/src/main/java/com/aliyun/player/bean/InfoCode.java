/*
 * Stand-in for the Aliyun Player SDK's InfoCode (com.aliyun.player.bean): the kinds of
 * IPlayer.OnInfoListener events the app reads.
 */
package com.aliyun.player.bean;

public enum InfoCode {
    BufferedPosition(1),
    CurrentPosition(2),
    VideoCodecNotSupport(103),
    VideoDecoderDeviceError(104),
    VideoRenderInitError(105),
    NetworkRetry(108);

    private final int value;

    InfoCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
