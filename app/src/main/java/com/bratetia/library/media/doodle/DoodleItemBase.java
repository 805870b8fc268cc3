/*
 * Gives each doodle item its pen, shape, color, size and its own anti-aliased paint. draw clears
 * any shader on the paint, lets the color configure the paint, then hands off to the subclass's
 * doDraw. Changing color or size calls the doodle's refresh so the change shows. The editable flag
 * changes without a redraw.
 */
package com.bratetia.library.media.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.bratetia.library.media.doodle.core.IDoodle;
import com.bratetia.library.media.doodle.core.IDoodleColor;
import com.bratetia.library.media.doodle.core.IDoodleItem;
import com.bratetia.library.media.doodle.core.IDoodlePen;
import com.bratetia.library.media.doodle.core.IDoodleShape;

/**
 * Pen, shape, color and size shared by every item; changes redraw the doodle.
 */
public abstract class DoodleItemBase implements IDoodleItem {
    protected final IDoodle doodle;
    /**
     * Each item owns this paint, and subclasses change its style, width, text size and shader
     * freely inside doDraw.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final IDoodlePen pen;
    private final IDoodleShape shape;
    private IDoodleColor color;
    private float size;
    private boolean editable;

    protected DoodleItemBase(IDoodle doodle, IDoodlePen pen, IDoodleShape shape, IDoodleColor color, float size) {
        this.doodle = doodle;
        this.pen = pen;
        this.shape = shape;
        this.color = color;
        this.size = size;
    }

    @Override
    public IDoodlePen getPen() {
        return pen;
    }

    @Override
    public IDoodleShape getShape() {
        return shape;
    }

    @Override
    public void setColor(IDoodleColor color) {
        this.color = color;
        doodle.refresh();
    }

    @Override
    public IDoodleColor getColor() {
        return color;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
        doodle.refresh();
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setDoodleEditable(boolean editable) {
        // The touch listener reads this flag to decide whether a tap may select the item.
        this.editable = editable;
    }

    @Override
    public boolean isDoodleEditable() {
        return editable;
    }

    @Override
    public void draw(Canvas canvas) {
        // A shader overrides the paint color, and an eraser stroke leaves a bitmap shader set.
        // Clearing it first keeps color-based drawing from showing the image instead.
        paint.setShader(null);
        color.config(this, paint);
        doDraw(canvas);
    }

    protected abstract void doDraw(Canvas canvas);
}
