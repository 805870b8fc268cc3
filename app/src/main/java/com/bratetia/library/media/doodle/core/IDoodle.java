package com.bratetia.library.media.doodle.core;

import java.util.List;

/**
 * A doodle board: an image with items drawn over it in image coordinates.
 */
public interface IDoodle {
    float getUnitSize();

    void setSize(float size);

    float getSize();

    void setPen(IDoodlePen pen);

    IDoodlePen getPen();

    void setShape(IDoodleShape shape);

    IDoodleShape getShape();

    void setColor(IDoodleColor color);

    IDoodleColor getColor();

    void addItem(IDoodleItem item);

    void removeItem(IDoodleItem item);

    List<IDoodleItem> getAllItem();

    void refresh();

    void save();
}
