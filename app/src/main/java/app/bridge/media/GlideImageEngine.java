/*
 * Gives the picture selector one shared image loader that hands each load to Glide.
 */
package app.bridge.media;

import android.content.Context;
import android.widget.ImageView;

import com.bratetia.library.media.picture.engine.ImageEngine;
import com.bumptech.glide.Glide;

/**
 * The picture selector's image loading, through Glide.
 */
public final class GlideImageEngine implements ImageEngine {
    /**
     * The private constructor keeps this the single instance returned to every caller.
     */
    private static final GlideImageEngine INSTANCE = new GlideImageEngine();

    private GlideImageEngine() {
    }

    public static GlideImageEngine createGlideEngine() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // The load is bound to the given context, and the result is set into the view.
        Glide.with(context).load(url).into(imageView);
    }
}
