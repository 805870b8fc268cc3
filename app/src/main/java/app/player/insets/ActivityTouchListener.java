/*
 * Forwards every touch event on a view to the activity's gesture detector and returns its result.
 * The view consumes the event only when the detector handles it.
 */
package app.player.insets;

import android.view.MotionEvent;
import android.view.View;

import com.bratetia.module.player.view.VideoPlayerActivity;

public final class ActivityTouchListener implements View.OnTouchListener {
    public final VideoPlayerActivity activity;

    public ActivityTouchListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return activity.getGestureDetector().onTouchEvent(event);
    }
}
