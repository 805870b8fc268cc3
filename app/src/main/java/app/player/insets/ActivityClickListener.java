/*
 * Closes the video player activity when a clicked view fires. Every click finishes the activity
 * instance given at construction.
 */
package app.player.insets;

import android.view.View;

import com.bratetia.module.player.view.VideoPlayerActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final VideoPlayerActivity activity;

    public ActivityClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
