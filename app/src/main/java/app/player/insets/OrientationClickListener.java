/*
 * Click handler on the player that fixes the screen to its current orientation, landscape or
 * portrait, through VideoPlayerActivity.applyOrientation.
 */
package app.player.insets;

import android.content.pm.ActivityInfo;
import android.view.View;

import app.device.ScreenUtils;

import com.bratetia.module.player.bean.VideoPlayerBean;
import com.bratetia.module.player.view.VideoPlayerActivity;

public final class OrientationClickListener implements View.OnClickListener {

    public final VideoPlayerActivity activity;

    public OrientationClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Every tap switches auto-rotate off. Among these listeners, only the unlock in
        // LockClickListener sets it back to true.
        activity.autoRotate = false;
        if (ScreenUtils.isLandscape()) {
            activity.applyOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                    VideoPlayerBean.ORIENTATION_LANDSCAPE_LEFT
            );
        } else {
            activity.applyOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                    VideoPlayerBean.ORIENTATION_PORTRAIT
            );
        }
    }
}
