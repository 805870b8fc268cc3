package com.bratetia.module.media.bean;

import androidx.annotation.Keep;

/**
 * A watermark asked for by the page: the image as base64 or a data URL, its gravity (0-6), its
 * offsets and the width of the design it was laid out for.
 */
@Keep
public class BridgeWatermark {
    public String image;
    public int position;
    public double x;
    public double y;
    public double designSize;
}
