/*
 * Gives doodle items a solid color. config sets it on the paint whatever the item is, and copy
 * returns an equal but separate color, so a stroke keeps its own color object.
 */
package com.bratetia.library.media.doodle;

import android.graphics.Paint;

import com.bratetia.library.media.doodle.core.IDoodleColor;
import com.bratetia.library.media.doodle.core.IDoodleItem;

public class DoodleColor implements IDoodleColor {
    private final int color;

    public DoodleColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void config(IDoodleItem item, Paint paint) {
        paint.setColor(color);
    }

    @Override
    public IDoodleColor copy() {
        return new DoodleColor(color);
    }
}
