package lib.tencent.connect.share;

import android.media.MediaPlayer;

import lib.tencent.tauth.UiErrorInfo;
import lib.tencent.tauth.UiListener;

/**
 * Stand-in for the QQ Open SDK's video error listener of QzonePublish
 * (lib.tencent.connect.share.VideoErrorListener), which is not served: a video that cannot be
 * prepared fails the publish.
 */
public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private final UiListener listener;

    public VideoErrorListener(QzonePublishApi publishApi, UiListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        player.release();
        listener.onError(new UiErrorInfo(-5, "请选择有效的视频文件", "what=" + what + ", extra=" + extra));
        return true;
    }
}
