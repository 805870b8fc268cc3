/*
 * Gives the kit one shared instance that holds an image engine backed by Glide. Views such as the
 * navigation bar menu load URLs through getInstance().getImageEngine().
 */
package com.bratetia.library.uikit;

import android.widget.ImageView;

import com.bratetia.library.uikit.base.IDGImageEngine;
import com.bumptech.glide.Glide;

/**
 * Entry point of the UI kit; holds the image engine (Glide).
 */
public final class DGUIKit {

    /**
     * Created when the class loads, so every caller shares this one instance and its engine.
     */
    private static final DGUIKit INSTANCE = new DGUIKit();

    private final IDGImageEngine imageEngine = new GlideImageEngine();

    private DGUIKit() {
    }

    public static DGUIKit getInstance() {
        return INSTANCE;
    }

    public IDGImageEngine getImageEngine() {
        return imageEngine;
    }

    private static final class GlideImageEngine implements IDGImageEngine {
        @Override
        public void loadImage(ImageView imageView, String url) {
            // Glide.with(imageView) ties the request to the view's lifecycle, and into() replaces
            // any earlier request still pending for that view.
            Glide.with(imageView).load(url).into(imageView);
        }
    }
}
