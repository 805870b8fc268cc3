package com.belvilor.http.protocol.preset;

/**
 * PresetQueryRequest request (POST /vms/v1/api/preset/presetQuery); its fields are the JSON body.
 */
public class PresetQueryRequest implements e.h.a.g.a {
    private String cameraId;

    @Override
    public String getApi() {
        return "/vms/v1/api/preset/presetQuery";
    }

    public PresetQueryRequest setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }
}
