/*
 * Stand-in for Mp4Composer-android's GlOverlayFilter (not served on Maven Central): a filter that
 * draws onto each frame through a Canvas of the frame's size. The stand-in Mp4Composer has no GL
 * pipeline, so drawCanvas is only called by code that renders frames itself.
 */
package com.daasuu.mp4compose.filter;

import android.graphics.Canvas;

public abstract class GlOverlayFilter extends GlFilter {
    /** Draws the overlay onto a frame-sized canvas. */
    protected abstract void drawCanvas(Canvas canvas);
}
