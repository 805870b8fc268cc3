/*
 * Plain data holder for one picked or captured media item: its paths, type, flags, dimensions,
 * size and duration. Each field starts as null, false or 0 and changes only through its own
 * setter. No method checks, derives or copies a value, so callers must fill every field they later
 * read.
 */
package com.bratetia.library.media.picture.entity;

/**
 * A picked or captured media file. path is a file path or a content Uri; compressPath is set when
 * the picker compressed the image.
 */
public class LocalMedia {
    private String path;
    private String fileName;
    /**
     * originalPath, compressPath and androidQToPath are independent of path. Nothing here fills
     * one from another, so each stays null unless a caller sets it.
     */
    private String originalPath;
    private String compressPath;
    private String androidQToPath;
    /**
     * A free-form string, unlike the int kinds in PictureMimeType; this class converts nothing
     * between the two.
     */
    private String mimeType;
    /**
     * compressed is not tied to compressPath: setting one leaves the other unchanged.
     */
    private boolean compressed;
    private boolean original;
    /**
     * width and height stay 0 until set; nothing here reads them from the file.
     */
    private int width;
    private int height;
    private long size;
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }

    public void setAndroidQToPath(String androidQToPath) {
        this.androidQToPath = androidQToPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
