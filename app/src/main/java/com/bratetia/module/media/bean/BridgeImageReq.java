/*
 * Holds an image request: where images come from, how many, at what size and quality, plus
 * watermark and metadata options. The is* helpers turn the sourceType and sizeType string lists
 * into yes/no answers, and a null list counts as allowing both choices.
 */
package com.bratetia.module.media.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public class BridgeImageReq {
    public static final int MAX_IMAGE_COUNT = 9;
    public static final int NO_COMPRESSED = 100;
    public static final int DEFAULT_COMPRESSED_QUALITY = 80;
    public static final int DEFAULT_RATIO = 100;

    public interface SourceType {
        public String ALBUM = "album";
        public String CAMERA = "camera";
    }

    public interface SizeType {
        public String ORIGINAL = "original";
        public String COMPRESSED = "compressed";
    }

    public List<String> sourceType;
    public int count = MAX_IMAGE_COUNT;

    public List<String> sizeType;
    public int quality= DEFAULT_COMPRESSED_QUALITY;
    public int ratio;
    public String current;

    public String src;
    public List<String> urls;
    public int dx;
    public int dy;
    public int width;
    public int height;
    private BridgeWatermark watermark;
    private List<BridgeWatermark> watermarks;
    public boolean retainMetadata;
    public boolean addLocation;
    public Map<String, Object> jwtPayload;


    public boolean isSizeOriginalOrCompressed(){
       // Null allows both sizes; otherwise both strings must appear. ["original"] gives false here
       // and true in isSizeOriginal, while an empty list is false for all three size checks.
       return sizeType == null || (sizeType.contains(SizeType.ORIGINAL) && sizeType.contains(SizeType.COMPRESSED));
    }

    public boolean isSizeOriginal(){
        // The size must be exactly 1, so ["original","original"] fails here and also in
        // isSizeOriginalOrCompressed.
        return sizeType != null && sizeType.size() == 1 && sizeType.contains(SizeType.ORIGINAL);
    }

    public boolean isSizeCompressed(){
        return sizeType != null && sizeType.size() == 1 && sizeType.contains(SizeType.COMPRESSED);
    }

    public boolean isSourceCameraOrAlbum(){
        // Same rule as the size checks: null, or a list holding both "album" and "camera", gives
        // true.
        return sourceType == null || (sourceType.contains(SourceType.ALBUM) && sourceType.contains(SourceType.CAMERA));
    }

    public boolean isSourceAlbum(){
        return sourceType != null && sourceType.size() == 1 && sourceType.contains(SourceType.ALBUM);
    }

    public boolean isSourceCamera(){
        return sourceType != null && sourceType.size() == 1 && sourceType.contains(SourceType.CAMERA);
    }

    @Deprecated
    public BridgeWatermark getWatermark() {
        return watermark;
    }

    public void setWatermark(BridgeWatermark watermark) {
        this.watermark = watermark;
    }

    /**
     * Creates the list on first call and, while it is still empty, adds the single watermark set
     * through setWatermark, so callers read both forms from one place. Once the list holds any
     * entry the single watermark is not added; the stored list itself is returned, so changes by
     * the caller stay in the request, and setWatermarks(null) makes the next call start a fresh
     * list.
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
