/*
 * Holds a video request: source, quality label, maximum duration, watermark and metadata options.
 * Getters turn the raw values into what callers use: a numeric quality, a duration with a fallback
 * and a merged watermark list.
 */
package com.bratetia.module.media.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public class BridgeVideoReq {
    public interface SourceType{
        public String ALBUM = "album";
        public String CAMERA = "camera";
    }

    public interface Quality{
        public String Low = "Low";
        public String Medium = "Medium";
        public String High = "High";
    }

    /**
     * 10*60 = 600, the fallback maximum duration.
     */
    private static final int MXA_DURATION=10*60;

    private List<String> sourceType;
    public int time ;
    private String quality;
    private int videoMaximumDuration = MXA_DURATION;
    public String current;
    public String path;
    public List<String> urls;
    public boolean retainMetadata;
    public boolean addLocation;
    public Map<String, Object> jwtPayload;
    private BridgeWatermark watermark;
    private List<BridgeWatermark> watermarks;


    public boolean isHighQuality(){
        return TextUtils.equals(Quality.High,quality);
    }

    public boolean isMediumQuality(){
        return TextUtils.equals(Quality.Medium,quality);
    }

    public boolean isLowQuality(){
        return TextUtils.equals(Quality.Low,quality);
    }

    public int getQuality() {
        // Only an exact "Low" maps to 0; "Medium", "High", null or "low" in lower case all map to
        // 1, since TextUtils.equals is case-sensitive and accepts null.
        return isLowQuality()?0:1;
    }

    public boolean isSourceCameraOrAlbum(){
        // A null source list allows both; otherwise both "album" and "camera" must be present, and
        // the single-source checks below need a list of exactly one entry.
        return sourceType == null || (sourceType.contains(SourceType.ALBUM) && sourceType.contains(SourceType.CAMERA));
    }

    public boolean isSourceAlbum(){
        return sourceType != null && sourceType.size() == 1 && sourceType.contains(SourceType.ALBUM);
    }

    public boolean isSourceCamera(){
        return sourceType != null && sourceType.size() == 1 && sourceType.contains(SourceType.CAMERA);
    }

    public int getVideoMaximumDuration() {
        // Zero or negative values fall back to 600, so a request with 0 or -5 gets 600 while 120
        // stays 120.
        return videoMaximumDuration <=0 ? MXA_DURATION : videoMaximumDuration;
    }

    @Deprecated
    public BridgeWatermark getWatermark() {
        return watermark;
    }

    public void setWatermark(BridgeWatermark watermark) {
        this.watermark = watermark;
    }

    /**
     * Same merging as the image request: the list is created on demand and picks up the single
     * watermark only while empty.
     */
    public List<BridgeWatermark> getWatermarks() {
        if (watermarks == null){
            watermarks = new ArrayList<>();
        }
        if (watermarks.isEmpty() && watermark != null){
            watermarks.add(watermark);
        }
        return watermarks;
    }

    public void setWatermarks(List<BridgeWatermark> watermarks) {
        this.watermarks = watermarks;
    }
}
