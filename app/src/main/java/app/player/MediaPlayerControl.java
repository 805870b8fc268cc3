/*
 * Declares playback commands for a media player, plus a nested listener interface. Through that
 * listener the player reports progress, buffering percentage, start, duration change, completion,
 * errors and stop.
 */
package app.player;

/**
 * 播放器控制器
 */
public interface MediaPlayerControl {

    void play();

    void pause();

    void stop();

    void release();

    void seekTo(int pos);

    void reset();

    interface MediaPlayerListener {
        /**
         * 回调当前的进度
         */
        void onProgress(long progress, long total);

        /**
         * 回调当前的缓冲进度
         */
        void onBuffering(int percent);

        void onStart();

        void onDurationChanged(long total);

        void onComplete();

        void onError(int what, String message);

        void onStop();
    }
}
