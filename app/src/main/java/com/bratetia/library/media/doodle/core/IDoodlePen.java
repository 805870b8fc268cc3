package com.bratetia.library.media.doodle.core;

/**
 * What a stroke does: draw, erase, or place text.
 */
public interface IDoodlePen {
}
