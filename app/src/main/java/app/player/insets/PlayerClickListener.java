/*
 * Click handler on the video player screen that calls reset on the activity's player, and does
 * nothing while no player exists.
 */
package app.player.insets;

import android.view.View;

import app.player.MediaPlayerControl;

import com.bratetia.module.player.view.VideoPlayerActivity;

public final class PlayerClickListener implements View.OnClickListener {

    public final VideoPlayerActivity activity;

    public PlayerClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MediaPlayerControl mediaPlayerControl = activity.player;
        if (mediaPlayerControl != null) {
            mediaPlayerControl.reset();
        }
    }
}
