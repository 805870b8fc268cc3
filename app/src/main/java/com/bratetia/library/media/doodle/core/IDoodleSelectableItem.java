package com.bratetia.library.media.doodle.core;

/**
 * An item that can be picked by a tap and then moved, resized or recolored.
 */
public interface IDoodleSelectableItem extends IDoodleItem {
    boolean contains(float x, float y);

    void setSelected(boolean selected);

    boolean isSelected();

    /** Moves the item by dx, dy in image coordinates. */
    void moveBy(float dx, float dy);
}
