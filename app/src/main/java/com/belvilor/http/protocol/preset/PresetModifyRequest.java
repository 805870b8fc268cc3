/*
 * Describes renaming an existing preset: cameraId and presetId pick it, and presetName is the new
 * name. All three are filled through setters that return this for chaining.
 */
package com.belvilor.http.protocol.preset;

/**
 * PresetModifyRequest request (POST /vms/v1/api/preset/presetModify); its fields are the JSON body.
 */
public class PresetModifyRequest implements e.h.a.g.a {
    private String cameraId;
    private String presetId;
    private String presetName;

    @Override
    public String getApi() {
        return "/vms/v1/api/preset/presetModify";
    }

    public PresetModifyRequest setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public PresetModifyRequest setPresetId(String presetId) {
        this.presetId = presetId;
        return this;
    }

    /**
     * A setter left uncalled leaves its field null.
     */
    public PresetModifyRequest setPresetName(String presetName) {
        this.presetName = presetName;
        return this;
    }
}
