package app.media.editor;

import com.bratetia.module.media.view.MediaImageEditActivity;

/**
 * Only stores the edit activity and adds nothing beyond the constructor.
 */
public final class EditActivityListener implements d.u.a.b_2.d_2 {
    public final MediaImageEditActivity activity;

    public EditActivityListener(MediaImageEditActivity activity) {
        this.activity = activity;
    }
}
