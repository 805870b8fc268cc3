/*
 * Draws a bar whose filled width follows the page load progress. setWebProgress clamps the value,
 * shows the view below 100 and hides it at 100, then redraws. onDraw fills a rectangle from the
 * left edge using the paint colour, which comes from the theme attribute unless setColor replaces
 * it.
 */
package com.bratetia.library.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bratetia.library.uikit.utils.DGResource;

/**
 * A thin page-load progress line: shown while the progress is below 100, hidden at 100.
 */
public class DGProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public DGProgressBar(Context context) {
        this(context, null);
    }

    public DGProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(DGResource.getTypeValueColor(context, R.attr.dg_ui_progress_color));
    }

    /**
     * @param progress 0 to 100, as WebChromeClient.onProgressChanged reports it
     */
    public void setWebProgress(int progress) {
        // Values are clamped to 0 to 100, so -5 draws nothing and 150 is treated as 100, which
        // hides the bar. At 0 the bar is visible but empty.
        mProgress = Math.max(0, Math.min(100, progress));
        setVisibility(mProgress < 100 ? VISIBLE : GONE);
        invalidate();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses 2dp unless a minimum height is set, then lets the parent's height spec limit it.
        int height = getSuggestedMinimumHeight() > 0 ? getSuggestedMinimumHeight() : DGResource.dip2px(getContext(), 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill grows from the left: on a 1080px-wide bar, progress 37 fills 399.6px.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
