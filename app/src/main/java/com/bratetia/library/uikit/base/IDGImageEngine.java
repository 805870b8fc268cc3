package com.bratetia.library.uikit.base;

import android.widget.ImageView;

/**
 * Loads an image URL (or other model Glide reads) into a view.
 */
public interface IDGImageEngine {
    void loadImage(ImageView imageView, String url);
}
