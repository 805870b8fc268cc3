/*
 * Tracks selection changes on the image edit screen's doodle view. When an item is selected, the
 * current pen, color and size are stashed and the view switches to edit mode with the item's pen,
 * color and size. When an item is deselected and nothing else is selected, the stashed values are
 * put back on the view and reset to null. A request to create a new item opens the text dialog
 * only while the text pen is active.
 */
package app.media.editor;

import com.bratetia.library.media.doodle.DoodleOnTouchGestureListener;
import com.bratetia.library.media.doodle.DoodlePen;
import com.bratetia.library.media.doodle.core.IDoodle;
import com.bratetia.library.media.doodle.core.IDoodleColor;
import com.bratetia.library.media.doodle.core.IDoodlePen;
import com.bratetia.library.media.doodle.core.IDoodleSelectableItem;
import com.bratetia.module.media.view.MediaImageEditActivity;

public class SelectionListener implements DoodleOnTouchGestureListener.ISelectionListener {
    public final MediaImageEditActivity activity;
    public IDoodleColor savedColor;
    public IDoodlePen savedPen;
    public Float savedSize;

    public SelectionListener(MediaImageEditActivity mediaImageEditActivity) {
        this.activity = mediaImageEditActivity;
        this.savedPen = null;
        this.savedColor = null;
        this.savedSize = null;
    }

    @Override // com.bratetia.library.media.doodle.DoodleOnTouchGestureListener.ISelectionListener
    public void onCreateSelectableItem(IDoodle iDoodle, float x, float y) {
        if (this.activity.doodleView.getPen() == DoodlePen.TEXT) {
            MediaImageEditActivity.showTextDialog(this.activity, null, x, y);
        }
    }

    @Override // com.bratetia.library.media.doodle.DoodleOnTouchGestureListener.ISelectionListener
    public void onSelectedItem(IDoodle iDoodle, IDoodleSelectableItem iDoodleSelectableItem, boolean selected) {
        if (!selected) {
            // Restoring is skipped while another item is still selected, which keeps the stashed
            // values for the final deselection.
            if (this.activity.touchListener.getSelectedItem() == null) {
                IDoodlePen pen = this.savedPen;
                if (pen != null) {
                    this.activity.doodleView.setPen(pen);
                    this.savedPen = null;
                }
                IDoodleColor color = this.savedColor;
                if (color != null) {
                    this.activity.doodleView.setColor(color);
                    this.savedColor = null;
                }
                Float size = this.savedSize;
                if (size != null) {
                    this.activity.doodleView.setSize(size.floatValue());
                    this.savedSize = null;
                    return;
                }
                return;
            }
            return;
        }
        // Each value is stashed only while its slot is empty, so switching straight from one item
        // to another keeps the settings from before the first selection rather than the previous
        // item's.
        if (this.savedPen == null) {
            this.savedPen = this.activity.doodleView.getPen();
        }
        if (this.savedColor == null) {
            this.savedColor = this.activity.doodleView.getColor();
        }
        if (this.savedSize == null) {
            this.savedSize = Float.valueOf(this.activity.doodleView.getSize());
        }
        this.activity.doodleView.setEditMode(true);
        this.activity.doodleView.setPen(iDoodleSelectableItem.getPen());
        this.activity.doodleView.setColor(iDoodleSelectableItem.getColor());
        this.activity.doodleView.setSize(iDoodleSelectableItem.getSize());
    }
}
