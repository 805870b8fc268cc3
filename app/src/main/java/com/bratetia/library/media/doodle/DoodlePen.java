package com.bratetia.library.media.doodle;

import com.bratetia.library.media.doodle.core.IDoodlePen;

public enum DoodlePen implements IDoodlePen {
    /** Draws in the current color. */
    BRUSH,
    /** Restores the original image under the stroke. */
    ERASER,
    /** Places text items. */
    TEXT,
    BITMAP,
    COPY,
    MOSAIC
}
