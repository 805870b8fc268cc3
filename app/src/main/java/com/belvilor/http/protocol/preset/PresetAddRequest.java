/*
 * Describes adding a named preset to a camera: setCameraId and setPresetName fill the two fields,
 * and getApi gives the fixed path.
 */
package com.belvilor.http.protocol.preset;

/**
 * PresetAddRequest request (POST /vms/v1/api/preset/presetAdd); its fields are the JSON body.
 */
public class PresetAddRequest implements e.h.a.g.a {
    private String cameraId;
    private String presetName;

    @Override
    public String getApi() {
        return "/vms/v1/api/preset/presetAdd";
    }

    /**
     * Returns this, so both setters can be chained in one expression.
     */
    public PresetAddRequest setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public PresetAddRequest setPresetName(String presetName) {
        this.presetName = presetName;
        return this;
    }
}
