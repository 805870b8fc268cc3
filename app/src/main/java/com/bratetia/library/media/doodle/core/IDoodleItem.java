package com.bratetia.library.media.doodle.core;

import android.graphics.Canvas;

/**
 * One thing drawn on the doodle, in image coordinates.
 */
public interface IDoodleItem {
    IDoodlePen getPen();

    IDoodleShape getShape();

    void setColor(IDoodleColor color);

    IDoodleColor getColor();

    void setSize(float size);

    float getSize();

    void setDoodleEditable(boolean editable);

    boolean isDoodleEditable();

    void draw(Canvas canvas);
}
