/*
 * Re-enables the given view and then starts a save on the edit screen's doodle view, holding
 * references to both until it runs.
 */
package app.media.editor;

import android.view.View;

import com.bratetia.module.media.view.MediaImageEditActivity;

public final class SaveImageRunnable implements Runnable {
    public final MediaImageEditActivity activity;
    public final View view;

    public SaveImageRunnable(MediaImageEditActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        view.setEnabled(true);
        activity.doodleView.save();
    }
}
