/*
 * Maps AllPlayer state codes to the AmsPlayerFragment's status field and to listener calls. Status
 * is updated at once on the calling thread, while listener calls are posted to the view so they
 * run on its thread. Error codes also stop the video view; unknown codes are only logged.
 */
package app.player.insets;

import android.view.View;

import com.belvilor.allplayer.MediaStatus;
import com.belvilor.allplayer.listener.OnPlayerstateListener;

import app.log.Logger;
import app.player.MediaPlayerControl;

public final class PlayerStateListener implements OnPlayerstateListener {
    public final AmsPlayerFragment fragment;
    public final View view;

    public PlayerStateListener(AmsPlayerFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onChagnState(int code, final String msg) {
        // 状态监听系统消息
        Logger.debug("AmsPlayer state:%s. msg:%s", code, msg);
        switch (code) {
            // 播放中
            case 20002: {
                // Playing hides the cover. It then posts onStart and a runnable that hides the
                // buffering indicator play showed.
                fragment.status = MediaStatus.PLAYING;
                // 去除预览图
                fragment.coverImage.setVisibility(View.GONE);
                // 通知开始播放
                MediaPlayerControl.MediaPlayerListener listener = fragment.listener;
                if (listener != null) {
                    view.post(() -> listener.onStart());
                    view.post(new LoadingEndRunnable(fragment));
                }
                break;
            }
            // 暂停
            case 20003: {
                // PAUSE is the only state that release resumes from, and reset resumes from it
                // too.
                fragment.status = MediaStatus.PAUSE;
                MediaPlayerControl.MediaPlayerListener listener = fragment.listener;
                if (listener != null) {
                    view.post(() -> listener.onStop());
                }
                break;
            }
            // 恢复播放
            case 20004: {
                fragment.status = MediaStatus.PLAYING;
                MediaPlayerControl.MediaPlayerListener listener = fragment.listener;
                if (listener != null) {
                    view.post(() -> listener.onStart());
                }
                break;
            }
            // 播放完成
            case 20005: {
                // Completion returns status to NONE, so a later reset replays from the URL.
                fragment.status = MediaStatus.NONE;
                MediaPlayerControl.MediaPlayerListener listener = fragment.listener;
                if (listener != null) {
                    view.post(() -> listener.onComplete());
                }
                break;
            }
            // 出错
            case 20006:
            case 20008:
            case 20009:
            case 20010:
            case 20014:
                // Each error code sets ERROR, posts the code and message, and stops the view. A
                // later reset then calls play again.
                fragment.status = MediaStatus.ERROR;
                if (fragment.listener != null) {
                    view.post(new PlayerErrorRunnable(fragment, code, msg));
                }
                // 释放资源
                if (fragment.videoView != null) {
                    fragment.videoView.stop();
                }
                break;
            // 停止播放
            case 10015:
            case 20007: {
                // Both stop codes set STOPPED and post onStop. reset treats STOPPED like any other
                // non-playing state and calls play.
                fragment.status = MediaStatus.STOPPED;
                MediaPlayerControl.MediaPlayerListener listener = fragment.listener;
                if (listener != null) {
                    view.post(() -> listener.onStop());
                }
                break;
            }
            default:
                break;
        }
    }
}
