package com.bratetia.library.media.watermark.bean;

import android.graphics.Bitmap;

/**
 * A watermark bitmap with its position and the design width (size) it was laid out for; size 0
 * keeps the bitmap's own scale.
 */
public class WatermarkImage {
    private final Bitmap image;
    private final WatermarkPosition position = new WatermarkPosition();
    private double size;

    public WatermarkImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }

    public WatermarkPosition getPosition() {
        return position;
    }

    public float getSize() {
        return (float) size;
    }

    public WatermarkImage setGravity(int gravity) {
        position.setGravity(gravity);
        return this;
    }

    public WatermarkImage setPositionX(double x) {
        position.setPositionX(x);
        return this;
    }

    public WatermarkImage setPositionY(double y) {
        position.setPositionY(y);
        return this;
    }

    public WatermarkImage setSize(double size) {
        this.size = size;
        return this;
    }
}
