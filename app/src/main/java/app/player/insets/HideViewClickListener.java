/*
 * Click handler for a view on the video player screen. A tap hides the tapped view and resumes
 * playback when the activity has a player.
 */
package app.player.insets;

import android.view.View;

import app.player.MediaPlayerControl;

import com.bratetia.module.player.view.VideoPlayerActivity;

public final class HideViewClickListener implements View.OnClickListener {

    public final VideoPlayerActivity activity;

    public HideViewClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        view.setVisibility(View.GONE);
        MediaPlayerControl mediaPlayerControl = activity.player;
        // The player may not exist yet; the view is hidden in either case.
        if (mediaPlayerControl != null) {
            mediaPlayerControl.play();
        }
    }
}
