/*
 * When the Aliyun player draws its first frame, this hides the cover image so the video shows,
 * then reports onStart to the listener if one is set.
 */
package app.player.insets;

import android.view.View;

import com.aliyun.player.IPlayer;

public final class PlayerRenderingStartListener implements IPlayer.OnRenderingStartListener {
    public final AliPlayerFragment fragment;

    public PlayerRenderingStartListener(AliPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRenderingStart() {
        // 去除预览图
        fragment.coverImage.setVisibility(View.GONE);
        // 通知开始播放
        if (fragment.listener != null) {
            fragment.listener.onStart();
        }
    }
}
