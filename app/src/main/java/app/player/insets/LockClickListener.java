/*
 * Click handler for the video player's lock button, which toggles VideoPlayerActivity.isLocked.
 * Locking switches to the closed lock icon, hides the nav bar and the control row, and restarts
 * the hide timer. Unlocking shows the open icon, makes the controls visible and turns auto-rotate
 * back on.
 */
package app.player.insets;

import android.view.View;
import android.widget.RelativeLayout;

import app.player.ui.VideoPlayerBinding;

import com.bratetia.dgxqb.R;
import com.bratetia.module.player.view.VideoPlayerActivity;

public final class LockClickListener implements View.OnClickListener {

    public final VideoPlayerActivity activity;

    public LockClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RelativeLayout rootLayout = ((VideoPlayerBinding) activity.getMBinding()).rootLayout;
        Runnable hideControlsAction = activity.getHideControlsAction();
        // Any pending auto-hide is cancelled first; only the locking branch calls resetHideTimer
        // afterwards.
        rootLayout.removeCallbacks(hideControlsAction);
        if (activity.isLocked) {
            ((VideoPlayerBinding) activity.getMBinding()).ivLock.setImageResource(
                    R.drawable.ic_baseline_lock_open_24);
            activity.setControlsVisibility(View.VISIBLE);
            activity.autoRotate = true;
        } else {
            ((VideoPlayerBinding) activity.getMBinding()).ivLock.setImageResource(
                    R.drawable.ic_baseline_lock_24);
            ((VideoPlayerBinding) activity.getMBinding()).navBar.setVisibility(View.GONE);
            ((VideoPlayerBinding) activity.getMBinding()).llControl.setVisibility(View.GONE);
            activity.resetHideTimer();
        }
        // The flag flips after the branch, so the branch reads the state from before the tap.
        activity.isLocked = !activity.isLocked;
    }
}
