package com.bratetia.library.media.doodle.core;

import android.graphics.Paint;

public interface IDoodleColor {
    /** Sets up paint to draw item in this color. */
    void config(IDoodleItem item, Paint paint);

    IDoodleColor copy();
}
