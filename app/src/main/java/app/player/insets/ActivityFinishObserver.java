/*
 * Finishes the video player activity when an observed guid equals the guid of the activity's
 * current player bean. TextUtils.equals treats two nulls as equal, so a null value also finishes
 * an activity whose bean or guid is null.
 */
package app.player.insets;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.bratetia.module.player.view.VideoPlayerActivity;

public final class ActivityFinishObserver implements Observer {
    public final VideoPlayerActivity activity;

    public ActivityFinishObserver(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        String guid = (String) o;
        if (TextUtils.equals(guid, activity.playerBean == null ? null : activity.playerBean.getGuid())) {
            activity.finish();
        }
    }
}
