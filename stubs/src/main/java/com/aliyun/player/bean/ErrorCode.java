/*
 * Stand-in for the Aliyun Player SDK's ErrorCode (com.aliyun.player.bean). Only the errors the
 * stand-in player (android.media.MediaPlayer underneath) can tell apart are here; the values are
 * the stand-in's own.
 */
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN(0x20000000),
    ERROR_LOADING_TIMEOUT(0x20010001),
    ERROR_NETWORK_IO(0x20020001),
    ERROR_DATASOURCE_INVALID(0x20030001),
    ERROR_CODEC_UNSUPPORTED(0x20040001);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
