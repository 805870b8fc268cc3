/*
 * Holds a preset query reply as a list of Preset entries, each pairing a presetId with its display
 * name, read through getters only.
 */
package com.belvilor.http.protocol.preset;

import com.belvilor.http.protocol.base.BaseBean;
import java.util.List;

/**
 * Reply of a preset query: the camera's presets.
 */
public class PresetQueryResponse extends BaseBean {
    private List<Preset> presetList;

    /**
     * Returns the held list itself, not a copy, and null when it was never filled.
     */
    public List<Preset> getPresetList() {
        return presetList;
    }

    public static class Preset {
        private String presetId;
        private String presetName;

        public String getPresetId() {
            return presetId;
        }

        public String getPresetName() {
            return presetName;
        }
    }
}
