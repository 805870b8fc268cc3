package com.bratetia.library.media.picture.config;

/**
 * Media kinds a picker is opened for.
 */
public final class PictureMimeType {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    public static int ofAll() {
        return TYPE_ALL;
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }

    /** The intent type of a media kind, e.g. "image/*". */
    public static String intentType(int mimeType) {
        return mimeType == TYPE_IMAGE ? "image/*" : mimeType == TYPE_VIDEO ? "video/*" : "*/*";
    }
}
