/*
 * Asks for a playback URL of a recording. The plain string fields describe the camera and stream,
 * and a VodInfo names the recording. All are set through setters that return this for chaining.
 */
package com.belvilor.http.protocol.record;

/**
 * RecordUrlApi request (POST /vms/v1/api/record/recordUrl); its fields are the JSON body.
 */
public class RecordUrlApi implements e.h.a.g.a {
    private String cameraId;
    private String cuId;
    private String streamType;
    private String urlType;
    private String vodType;
    private VodInfo vodInfo;

    @Override
    public String getApi() {
        return "/vms/v1/api/record/recordUrl";
    }

    public RecordUrlApi setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public RecordUrlApi setCuId(String cuId) {
        this.cuId = cuId;
        return this;
    }

    /**
     * streamType is a String here, unlike the int in the live request, so callers pass its text
     * form.
     */
    public RecordUrlApi setStreamType(String streamType) {
        this.streamType = streamType;
        return this;
    }

    public RecordUrlApi setUrlType(String urlType) {
        this.urlType = urlType;
        return this;
    }

    public RecordUrlApi setVodType(String vodType) {
        this.vodType = vodType;
        return this;
    }

    /**
     * Stores the given VodInfo itself, so later setter calls on that object also change this
     * request.
     */
    public RecordUrlApi setVodInfo(VodInfo vodInfo) {
        this.vodInfo = vodInfo;
        return this;
    }
}
