/*
 * Draws a progress bar as a filled rectangle that starts at the left edge and is progress percent
 * of the view's width. setProgress clamps the value and redraws. hide resets progress to zero, so
 * the next show starts empty. getDefaultLayoutParams sizes the view full width and three dp tall.
 */
package com.bratetia.bridge.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.bridge.Indicator;

/**
 * A thin line across the top of a web page, as wide as the load progress.
 */
public class BridgeHorizontalIndicator extends View implements Indicator {
    private static final int DEFAULT_HEIGHT_DP = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public BridgeHorizontalIndicator(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#1aad19"));
    }

    public FrameLayout.LayoutParams getDefaultLayoutParams() {
        // Converts dp to pixels, rounding to nearest: at density 2.0, 3 * 2.0 + 0.5 = 6.5, which
        // truncates to 6 px.
        int height = (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
        // No redraw is requested here because the view is GONE; the next setProgress calls
        // invalidate.
        progress = 0;
    }

    @Override
    public void setProgress(int progress) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0, and onDraw never draws past the
        // right edge or with negative width.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dividing by 100f keeps the fraction: at progress 37 on a 1080 px wide view, the bar ends
        // at 399.6 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
