/*
 * Sets how a brush stroke is drawn; HAND_WRITE traces the free path.
 */
package com.bratetia.library.media.doodle;

import com.bratetia.library.media.doodle.core.IDoodleShape;

public enum DoodleShape implements IDoodleShape {
    HAND_WRITE,
    ARROW,
    LINE,
    HOLLOW_RECT,
    HOLLOW_CIRCLE
}
