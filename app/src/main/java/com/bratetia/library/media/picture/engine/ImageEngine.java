package com.bratetia.library.media.picture.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image (path or URL) into a view for the picker's screens.
 */
public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
