/*
 * Collects watermark images, with an optional background, and turns them into a Watermark. That
 * Watermark draws at once when a background is present.
 */
package com.bratetia.library.media.watermark;

import android.content.Context;
import android.graphics.Bitmap;

import com.bratetia.library.media.watermark.bean.WatermarkImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects watermark images (and optionally a background) and builds a Watermark.
 */
public class WatermarkBuilder {
    private final Context context;
    private final Bitmap backgroundImg;
    private final List<WatermarkImage> watermarkImages = new ArrayList<>();

    private WatermarkBuilder(Context context, Bitmap backgroundImg) {
        this.context = context;
        this.backgroundImg = backgroundImg;
    }

    public static WatermarkBuilder create(Context context) {
        return new WatermarkBuilder(context, null);
    }

    public static WatermarkBuilder create(Context context, Bitmap backgroundImg) {
        return new WatermarkBuilder(context, backgroundImg);
    }

    public WatermarkBuilder loadWatermarkImages(List<WatermarkImage> images) {
        // images must not be null. Entries are appended, so repeated calls accumulate and keep
        // their order, which is also the drawing order.
        watermarkImages.addAll(images);
        return this;
    }

    public Watermark getWatermark() {
        // The builder's own list is passed without copying. Images loaded afterwards show up in
        // this Watermark's list but not in its already drawn output.
        return new Watermark(backgroundImg, watermarkImages);
    }
}
