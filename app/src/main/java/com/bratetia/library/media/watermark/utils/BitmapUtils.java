package com.bratetia.library.media.watermark.utils;

import android.graphics.Bitmap;

/**
 * Bitmap scaling for watermarks.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The bitmap scaled by proportion (at least 1x1 px); the same bitmap for proportion 1. */
    public static Bitmap resizeBitmap(Bitmap bitmap, float proportion) {
        if (proportion == 1.0f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * proportion));
        int height = Math.max(1, Math.round(bitmap.getHeight() * proportion));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
