/*
 * Places text with its top-left corner at x, y. measure sets the text size to the item size and
 * places the glyph bounds at that corner. contains tests a tap against those bounds plus a margin.
 * doDraw draws the text and, when the item is selected, an outline of the bounds. Changing the
 * text, position or selection refreshes the doodle.
 */
package com.bratetia.library.media.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bratetia.library.media.doodle.core.IDoodle;
import com.bratetia.library.media.doodle.core.IDoodleColor;
import com.bratetia.library.media.doodle.core.IDoodleSelectableItem;

/**
 * Text placed at a point (its top-left corner) with the size as text size; selectable.
 */
public class DoodleText extends DoodleItemBase implements IDoodleSelectableItem {
    private final Rect bounds = new Rect();
    private String text;
    private float x;
    private float y;
    private boolean selected;

    public DoodleText(IDoodle doodle, String text, float size, IDoodleColor color, float x, float y) {
        // Text has no shape, and its pen is fixed to TEXT.
        super(doodle, DoodlePen.TEXT, null, color, size);
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        doodle.refresh();
    }

    private void measure() {
        paint.setTextSize(getSize());
        paint.getTextBounds(text, 0, text.length(), bounds);
        // getTextBounds measures relative to the baseline, so offsetTo moves the box's top-left to
        // the anchor, cut to whole units, keeping its width and height.
        bounds.offsetTo((int) x, (int) y);
    }

    @Override
    public boolean contains(float px, float py) {
        // Bounds are recomputed on every test, since the text, size or position may have changed
        // since the last draw.
        measure();
        // A finger-sized margin around the glyphs.
        float margin = getSize() / 2;
        // With size 40, the box grows by 20 units on each side.
        return px >= bounds.left - margin && px <= bounds.right + margin
                && py >= bounds.top - margin && py <= bounds.bottom + margin;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        doodle.refresh();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void moveBy(float dx, float dy) {
        x += dx;
        y += dy;
        doodle.refresh();
    }

    @Override
    protected void doDraw(Canvas canvas) {
        measure();
        paint.setStyle(Paint.Style.FILL);
        // drawText takes the baseline, and ascent is negative, so subtracting it puts the top of
        // the font at y. An ascent of -37 at y 100 gives baseline 137.
        canvas.drawText(text, x, y - paint.ascent(), paint);
        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            // The outline width grows with the text size, but never below 1: size 40 gives 2.
            paint.setStrokeWidth(Math.max(1, getSize() / 20));
            canvas.drawRect(bounds, paint);
        }
    }
}
