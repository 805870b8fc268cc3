package app.media.editor;

import androidx.palette.graphics.Palette;

import com.bratetia.module.media.view.MediaImageEditActivity;

/**
 * Only stores the edit activity; the generated palette is not used.
 */
public final class EditActivityListener implements Palette.PaletteAsyncListener {
    public final MediaImageEditActivity activity;

    public EditActivityListener(MediaImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGenerated(Palette palette) {
    }
}
