package com.bratetia.library.media.doodle;

import android.graphics.Bitmap;

import com.bratetia.library.media.doodle.core.IDoodle;

public interface IDoodleListener {
    /**
     * The image with its items drawn in; runnable is to be run once the bitmap is handled.
     */
    void onSaved(IDoodle doodle, Bitmap bitmap, Runnable runnable);

    /** The view is laid out and its unit size known. */
    void onReady(IDoodle doodle);
}
