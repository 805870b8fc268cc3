package app.player.insets;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;

/**
 * Reports the error code value and message first, then stops the player, so that a retry (play())
 * can prepare it again.
 */
public final class PlayerErrorListener implements IPlayer.OnErrorListener {
    public final AliPlayerFragment fragment;

    public PlayerErrorListener(AliPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(ErrorInfo errorInfo) {
        if (fragment.listener != null) {
            fragment.listener.onError(errorInfo.getCode().getValue(), errorInfo.getMsg());
        }
        if (fragment.player != null) {
            fragment.player.stop();
        }
    }
}
