package lib.tencent.connect.share;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;

import java.io.File;

import lib.tencent.tauth.UiListener;

/**
 * Stand-in for the QQ Open SDK's prepared-video listener of QzonePublish
 * (lib.tencent.connect.share.VideoPreparedListener), which is not served: once the video is
 * prepared, its duration and size go into the request and it is published.
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private final QzonePublishApi publishApi;
    private final String videoPath;
    private final Bundle params;
    private final Activity activity;
    private final UiListener listener;

    public VideoPreparedListener(QzonePublishApi publishApi, String videoPath, Bundle params, Activity activity,
                                 UiListener listener) {
        this.publishApi = publishApi;
        this.videoPath = videoPath;
        this.params = params;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        params.putLong("videoDuration", player.getDuration());
        params.putLong("videoSize", new File(videoPath).length());
        player.release();
        publishApi.publish(activity, params, listener);
    }
}
