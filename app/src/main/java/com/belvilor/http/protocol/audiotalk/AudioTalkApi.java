package com.belvilor.http.protocol.audiotalk;

/**
 * AudioTalkApi request (POST /vms/v1/api/audiotalk/audioTalk); its fields are the JSON body.
 */
public class AudioTalkApi implements e.h.a.g.a {
    private String cameraId;

    @Override
    public String getApi() {
        return "/vms/v1/api/audiotalk/audioTalk";
    }

    public AudioTalkApi setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }
}
