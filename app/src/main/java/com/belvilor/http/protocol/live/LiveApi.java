package com.belvilor.http.protocol.live;

/**
 * LiveApi request (POST /vms/v1/api/live/live); its fields are the JSON body.
 */
public class LiveApi implements e.h.a.g.a {
    private String cameraId;
    private int streamType;

    @Override
    public String getApi() {
        return "/vms/v1/api/live/live";
    }

    public LiveApi setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public LiveApi setStreamType(int streamType) {
        this.streamType = streamType;
        return this;
    }
}
