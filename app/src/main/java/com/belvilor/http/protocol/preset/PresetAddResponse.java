package com.belvilor.http.protocol.preset;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * Reply of a preset add: the new preset id.
 */
public class PresetAddResponse extends BaseBean {
    private String presetId;

    public String getPresetId() {
        return presetId;
    }
}
