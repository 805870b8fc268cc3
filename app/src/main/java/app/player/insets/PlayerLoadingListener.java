/*
 * Shows the buffering indicator while the Aliyun player loads and hides it when loading ends. Load
 * progress is ignored, and both calls are skipped when no listener is set.
 */
package app.player.insets;

import android.view.View;

import com.aliyun.player.IPlayer;

public class PlayerLoadingListener implements IPlayer.OnLoadingStatusListener {
    public final AliPlayerFragment fragment;

    public PlayerLoadingListener(AliPlayerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 缓冲开始。
     */
    @Override
    public void onLoadingBegin() {
        if (fragment.listener != null) {
            fragment.listener.onBuffering(View.VISIBLE);
        }
    }

    /**
     * 缓冲进度。
     */
    @Override
    public void onLoadingProgress(int percent, float netSpeed) {
    }

    /**
     * 缓冲结束。
     */
    @Override
    public void onLoadingEnd() {
        if (fragment.listener != null) {
            fragment.listener.onBuffering(View.GONE);
        }
    }
}
