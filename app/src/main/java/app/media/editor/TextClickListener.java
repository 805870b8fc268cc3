/*
 * Applies the text dialog's input, read from the clicked view's tag, to the doodle. Blank input
 * removes the text being edited. Other input either creates a new text or updates the existing
 * one, selects it and refreshes the view.
 */
package app.media.editor;

import android.text.TextUtils;
import android.view.View;

import com.bratetia.library.media.doodle.DoodleText;
import com.bratetia.library.media.doodle.DoodleView;
import com.bratetia.module.media.view.MediaImageEditActivity;

public final class TextClickListener implements View.OnClickListener {
    public final MediaImageEditActivity activity;
    public final DoodleText text;
    public final float touchX;
    public final float touchY;

    public TextClickListener(MediaImageEditActivity activity, DoodleText text, float touchX, float touchY) {
        this.activity = activity;
        this.text = text;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public final void onClick(View view) {
        // String concatenation turns a null tag into "null", which is not blank and so becomes the
        // text.
        String input = ("" + view.getTag()).trim();
        if (TextUtils.isEmpty(input)) {
            activity.doodleView.removeItem(text);
        } else {
            // A new text takes the view's current size and a copy of its current color, and is
            // placed at the stored touch point.
            if (text == null) {
                DoodleView doodleView = activity.doodleView;
                DoodleText newText = new DoodleText(doodleView, input, doodleView.getSize(),
                        activity.doodleView.getColor().copy(), touchX, touchY);
                activity.doodleView.addItem(newText);
                activity.touchListener.setSelectedItem(newText);
            } else {
                // The existing item is removed, given the new text and added again, then selected.
                activity.doodleView.removeItem(text);
                text.setText(input);
                activity.doodleView.addItem(text);
                activity.touchListener.setSelectedItem(text);
            }
            activity.doodleView.refresh();
        }
    }
}
