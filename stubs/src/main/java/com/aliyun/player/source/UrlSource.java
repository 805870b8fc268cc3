/*
 * Stand-in for the Aliyun Player SDK's UrlSource (com.aliyun.player.source, AliyunPlayer), which is
 * served only from Aliyun's own repository. The address the player is to play.
 */
package com.aliyun.player.source;

public class UrlSource {
    private String uri;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
