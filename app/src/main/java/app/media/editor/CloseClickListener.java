/*
 * Click handler for the file reader screen that closes it by finishing the activity it was built
 * with, and holds no other state.
 */
package app.media.editor;

import android.view.View;

import com.bratetia.module.media.view.FileReaderActivity;

public final class CloseClickListener implements View.OnClickListener {
    public final FileReaderActivity activity;

    public CloseClickListener(FileReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
