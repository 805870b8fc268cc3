/*
 * Replaces the activity's player bean and rebuilds its view when an observed bean has the same
 * guid as the current one. A bean with another guid is ignored, and two null guids count as a
 * match.
 */
package app.player.insets;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.bratetia.module.player.bean.VideoPlayerBean;
import com.bratetia.module.player.view.VideoPlayerActivity;

public final class VideoBeanChangeObserver implements Observer {
    public final VideoPlayerActivity activity;

    public VideoBeanChangeObserver(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        VideoPlayerBean videoPlayer = (VideoPlayerBean) o;
        if (TextUtils.equals(videoPlayer.getGuid(), activity.playerBean == null ? null :
                activity.playerBean.getGuid())) {
            activity.playerBean = videoPlayer;
            activity.initView();
        }
    }
}
