package com.bratetia.library.media.doodle.core;

/**
 * The figure a stroke draws between its start and end (free hand, arrow, rectangle …).
 */
public interface IDoodleShape {
}
