/*
 * Customises touch gestures on the image edit screen's doodle view. Pinching while a text item is
 * selected resizes that text instead of scaling the canvas. A tap either reopens the latest
 * editable text under the finger for editing or, with the text pen active, leaves edit mode or
 * starts a new text. Any other tap clears edit mode and goes to the base class. The selection
 * listener given to the constructor is passed to the base class unchanged.
 */
package app.media.editor;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.bratetia.library.media.doodle.DoodleColor;
import com.bratetia.library.media.doodle.DoodleOnTouchGestureListener;
import com.bratetia.library.media.doodle.DoodlePen;
import com.bratetia.library.media.doodle.DoodleText;
import com.bratetia.library.media.doodle.DoodleView;
import com.bratetia.library.media.doodle.core.IDoodleItem;
import com.bratetia.library.media.doodle.util.ScaleGestureDetectorApi27;
import com.bratetia.module.media.view.MediaImageEditActivity;

import java.util.List;

public class EditGestureListener extends DoodleOnTouchGestureListener {
    public final MediaImageEditActivity activity;

    public EditGestureListener(MediaImageEditActivity mediaImageEditActivity, DoodleView doodleView, DoodleOnTouchGestureListener.ISelectionListener iSelectionListener) {
        super(doodleView, iSelectionListener);
        this.activity = mediaImageEditActivity;
    }

    @Override // com.bratetia.library.media.doodle.DoodleOnTouchGestureListener
    public boolean onScale(ScaleGestureDetectorApi27 scaleGestureDetectorApi27) {
        // For a selected text item the scale factor multiplies its size directly and the event is
        // consumed; for example, size 48 with factor 1.5 becomes 72. Other items get the base
        // scaling behaviour.
        IDoodleItem selectedItem = getSelectedItem();
        if (selectedItem instanceof DoodleText) {
            selectedItem.setSize(selectedItem.getSize() * scaleGestureDetectorApi27.getScaleFactor());
            return true;
        }
        return super.onScale(scaleGestureDetectorApi27);
    }

    @Override // com.bratetia.library.media.doodle.DoodleOnTouchGestureListener
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        List<IDoodleItem> allItem = this.activity.doodleView.getAllItem();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Touch coordinates are converted from view space with the doodle view's toX and toY, and
        // the converted values are used both for the hit test and as the position handed to the
        // text dialog.
        float x2 = this.activity.doodleView.toX(x);
        float y2 = this.activity.doodleView.toY(y);
        // The list is walked from its end, so when several texts contain the point, the one added
        // last is chosen.
        int size = allItem.size();
        while (true) {
            size--;
            if (size < 0) {
                break;
            }
            IDoodleItem iDoodleItem = allItem.get(size);
            if (iDoodleItem.isDoodleEditable() && (iDoodleItem instanceof DoodleText)) {
                DoodleText doodleText = (DoodleText) iDoodleItem;
                if (doodleText.contains(x2, y2)) {
                    // The cast requires the text's color to be a DoodleColor; any other
                    // IDoodleColor implementation throws ClassCastException here.
                    DoodleColor doodleColor = (DoodleColor) doodleText.getColor();
                    this.activity.touchListener.setSelectedItem(doodleText);
                    int color = doodleColor.getColor();
                    // find the palette entry whose tag holds the text's color
                    View colorView = null;
                    int childCount = this.activity.colorContainer.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        // A tag that is not a color string makes parseColor throw. The search then
                        // stops and colorView stays null, which is still passed to
                        // selectColor.
                        try {
                            View child = this.activity.colorContainer.getChildAt(index);
                            if (child != null && child.getTag() != null
                                    && color == Color.parseColor((String) child.getTag())) {
                                colorView = child;
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    // The matching palette view, or null when none matched, is marked selected,
                    // the text control is activated, and the text dialog opens preloaded with this
                    // item at the converted point.
                    this.activity.selectColor(colorView);
                    this.activity.selectControl(this.activity.textControl);
                    MediaImageEditActivity.showTextDialog(this.activity, doodleText, x2, y2);
                    return true;
                }
            }
        }
        // When no text was hit and the text pen is active, a tap in edit mode deselects and leaves
        // edit mode, and a tap outside edit mode opens an empty text dialog at the tap point; the
        // tap is consumed in both cases.
        if (this.activity.doodleView.getPen() == DoodlePen.TEXT) {
            if (this.activity.doodleView.isEditMode()) {
                this.activity.touchListener.setSelectedItem(null);
                this.activity.doodleView.setEditMode(false);
            } else {
                MediaImageEditActivity.showTextDialog(this.activity, null, x2, y2);
            }
            return true;
        }
        // With any other pen, edit mode is cleared before the base class handles the tap.
        this.activity.doodleView.setEditMode(false);
        return super.onSingleTapUp(motionEvent);
    }
}
