/*
 * Turns gestures on the doodle view into edits. Event positions are converted to image coordinates
 * with toX/toY. It tracks the selected item and the stroke being drawn. onDown clears the stroke,
 * the first brush or eraser scroll creates a DoodlePath and adds it to the doodle, later scrolls
 * extend it, and onUpOrCancel ends it. In edit mode a drag moves the selected item or pans the
 * view. A pinch resizes the selected item when item scaling is on, otherwise it zooms the view
 * about the pinch focus.
 */
package com.bratetia.library.media.doodle;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bratetia.library.media.doodle.core.IDoodle;
import com.bratetia.library.media.doodle.core.IDoodleItem;
import com.bratetia.library.media.doodle.core.IDoodleSelectableItem;
import com.bratetia.library.media.doodle.util.ScaleGestureDetectorApi27;

import java.util.List;

/**
 * Touch handling of the doodle view: a drag draws a stroke with the current pen and shape (or
 * moves the selected item in edit mode), a tap selects an item or, with the text pen, asks for new
 * text, and a pinch zooms the view (or resizes the selected item).
 */
public class DoodleOnTouchGestureListener extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetectorApi27.OnScaleGestureListener {

    private final DoodleView doodle;
    private final ISelectionListener selectionListener;
    /**
     * Change this only through setSelectedItem, so the items' selected flags and the listener
     * callbacks stay in step with it.
     */
    private IDoodleSelectableItem selectedItem;
    /**
     * Holds the path the current drag extends; null between drags, so each drag adds a new item.
     */
    private DoodlePath currentPath;
    private boolean supportScaleItem = true;

    public DoodleOnTouchGestureListener(DoodleView doodle, ISelectionListener selectionListener) {
        this.doodle = doodle;
        this.selectionListener = selectionListener;
    }

    public IDoodleSelectableItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * The new selection is in place before the old item's deselect is reported, so a listener sees
     * whether anything is still selected.
     */
    public void setSelectedItem(IDoodleSelectableItem item) {
        IDoodleSelectableItem old = selectedItem;
        // Selecting the same item again, or clearing an empty selection, gives no callbacks and no
        // refresh.
        if (old == item) {
            return;
        }
        selectedItem = item;
        if (old != null) {
            old.setSelected(false);
            if (selectionListener != null) {
                selectionListener.onSelectedItem(doodle, old, false);
            }
        }
        if (item != null) {
            item.setSelected(true);
            if (selectionListener != null) {
                selectionListener.onSelectedItem(doodle, item, true);
            }
        }
        doodle.refresh();
    }

    public void setSupportScaleItem(boolean supportScaleItem) {
        this.supportScaleItem = supportScaleItem;
    }

    /** Puts the image back to its fitted, centered place. */
    public void center() {
        doodle.setDoodleScale(1f, 0f, 0f);
        doodle.setDoodleTranslation(0f, 0f);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each gesture starts without a stroke, so the next brush drag creates its own path.
        currentPath = null;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x = doodle.toX(e2.getX());
        float y = doodle.toY(e2.getY());
        if (doodle.isEditMode()) {
            if (selectedItem != null) {
                // Scroll distances are in screen pixels, and dividing by the overall scale turns
                // them into image units so the item follows the finger. At scale 2, a 10-pixel
                // drag moves the item 5 units. distanceX is previous minus current, hence the
                // negation.
                float scale = doodle.getAllScale();
                selectedItem.moveBy(-distanceX / scale, -distanceY / scale);
            } else {
                // Panning uses raw screen distances, unlike item moves.
                doodle.setDoodleTranslation(doodle.getDoodleTranslationX() - distanceX, doodle.getDoodleTranslationY() - distanceY);
            }
            return true;
        }
        // Text, bitmap, copy and mosaic pens don't draw on a drag; returning false reports the
        // scroll as unhandled.
        if (doodle.getPen() != DoodlePen.BRUSH && doodle.getPen() != DoodlePen.ERASER) {
            return false;
        }
        if (currentPath == null) {
            // The stroke starts at the down point, so the movement before scrolling began is kept.
            // A null e1 falls back to the current point.
            float startX = e1 == null ? x : doodle.toX(e1.getX());
            float startY = e1 == null ? y : doodle.toY(e1.getY());
            // The color is copied so a later color change on the doodle leaves this stroke as
            // drawn.
            currentPath = new DoodlePath(doodle, doodle.getBitmap(), doodle.getPen(), doodle.getShape(),
                    doodle.getColor().copy(), doodle.getSize(), startX, startY);
            doodle.addItem(currentPath);
        }
        currentPath.lineTo(x, y);
        doodle.refresh();
        return true;
    }

    public void onUpOrCancel(MotionEvent e) {
        // Clears the stroke, so the next scroll creates a new path instead of joining this one.
        currentPath = null;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float x = doodle.toX(e.getX());
        float y = doodle.toY(e.getY());
        List<IDoodleItem> items = doodle.getAllItem();
        // This scans from the end of the list, so among overlapping hits the last added item is
        // selected. Only editable, selectable items qualify.
        for (int i = items.size() - 1; i >= 0; i--) {
            IDoodleItem item = items.get(i);
            if (item.isDoodleEditable() && item instanceof IDoodleSelectableItem
                    && ((IDoodleSelectableItem) item).contains(x, y)) {
                setSelectedItem((IDoodleSelectableItem) item);
                return true;
            }
        }
        // A tap on empty space while something is selected only clears the selection; it neither
        // creates text nor leaves a dot.
        if (selectedItem != null) {
            setSelectedItem(null);
            return true;
        }
        // Creating text is left to the listener. Without one the tap is still consumed and nothing
        // happens.
        if (doodle.getPen() == DoodlePen.TEXT) {
            if (selectionListener != null) {
                selectionListener.onCreateSelectableItem(doodle, x, y);
            }
            return true;
        }
        if (doodle.getPen() == DoodlePen.BRUSH || doodle.getPen() == DoodlePen.ERASER) {
            // A tap leaves a dot.
            doodle.addItem(new DoodlePath(doodle, doodle.getBitmap(), doodle.getPen(), doodle.getShape(),
                    doodle.getColor().copy(), doodle.getSize(), x, y));
            doodle.refresh();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi27 detector) {
        // Returning true lets the detector keep calling onScale for this pinch.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetectorApi27 detector) {
        // The size is multiplied by the pinch factor, so a factor of 1.2 turns size 40 into 48.
        // Otherwise the view zooms about the focus point, which is in screen coordinates.
        if (selectedItem != null && supportScaleItem) {
            selectedItem.setSize(selectedItem.getSize() * detector.getScaleFactor());
        } else {
            doodle.setDoodleScale(doodle.getDoodleScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetectorApi27 detector) {
    }

    /**
     * Lets the screen hosting the doodle react to selection and to requests for new items.
     */
    public interface ISelectionListener {
        /** item was selected (selected true) or deselected. */
        void onSelectedItem(IDoodle doodle, IDoodleSelectableItem item, boolean selected);

        /** A tap on empty space at x, y (image coordinates) that could create an item. */
        void onCreateSelectableItem(IDoodle doodle, float x, float y);
    }
}
