package com.belvilor.http.protocol.record;

/**
 * A camera of a record query.
 */
public class CameraBean {
    private String cameraId;

    public CameraBean(String cameraId) {
        this.cameraId = cameraId;
    }
}
