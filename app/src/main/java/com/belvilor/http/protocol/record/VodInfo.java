/*
 * Describes a recording with the same six fields a RecordListBean reports, so a found recording's
 * values can be copied across one setter at a time before it goes into a RecordUrlApi.
 */
package com.belvilor.http.protocol.record;

/**
 * The recording a playback URL is asked for.
 */
public class VodInfo {
    private String beginTime;
    private String endTime;
    private String contentId;
    private String cameraId;
    private String location;
    private String nvrCode;

    /**
     * Unlike the request setters, these return void, so they cannot be chained.
     */
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNvrCode(String nvrCode) {
        this.nvrCode = nvrCode;
    }
}
