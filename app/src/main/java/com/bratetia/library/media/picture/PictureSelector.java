package com.bratetia.library.media.picture;

import android.app.Activity;

import com.bratetia.library.media.picture.config.PictureMimeType;

/**
 * Entry of the picture selector: opens the system camera or picker for a result, previews images
 * or plays a video in an external player.
 */
public final class PictureSelector {
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** A pick from the gallery of the given PictureMimeType. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    /** A capture with the camera of the given PictureMimeType. */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    /** Options for a preview. */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, PictureMimeType.ofAll(), false).theme(themeStyleId);
    }
}
