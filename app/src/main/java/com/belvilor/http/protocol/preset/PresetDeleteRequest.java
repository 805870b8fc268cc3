/*
 * Describes deleting one preset of a camera, picked by cameraId and presetId, both set through
 * chained setters; getApi returns the fixed path.
 */
package com.belvilor.http.protocol.preset;

/**
 * PresetDeleteRequest request (POST /vms/v1/api/preset/presetDelete); its fields are the JSON body.
 */
public class PresetDeleteRequest implements e.h.a.g.a {
    private String cameraId;
    private String presetId;

    @Override
    public String getApi() {
        return "/vms/v1/api/preset/presetDelete";
    }

    public PresetDeleteRequest setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    /**
     * Returns this so the call can follow setCameraId in one chain.
     */
    public PresetDeleteRequest setPresetId(String presetId) {
        this.presetId = presetId;
        return this;
    }
}
