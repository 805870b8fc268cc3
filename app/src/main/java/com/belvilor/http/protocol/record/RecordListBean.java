/*
 * Holds one recording found by a record query, with its time span, content id, camera, location
 * and nvrCode, read through getters only.
 */
package com.belvilor.http.protocol.record;

/**
 * A recording of a record query.
 */
public class RecordListBean {
    private String beginTime;
    private String endTime;
    private String contentId;
    private String cameraId;
    private String location;
    private String nvrCode;

    /**
     * The times stay as the reply's strings; nothing here parses them.
     */
    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getContentId() {
        return contentId;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getLocation() {
        return location;
    }

    public String getNvrCode() {
        return nvrCode;
    }
}
