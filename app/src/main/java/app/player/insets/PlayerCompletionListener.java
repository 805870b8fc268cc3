/*
 * Forwards the Aliyun player's completion event to the fragment's listener as onComplete. It does
 * nothing when no listener is set.
 */
package app.player.insets;

import com.aliyun.player.IPlayer;

public final class PlayerCompletionListener implements IPlayer.OnCompletionListener {
    public final AliPlayerFragment fragment;

    public PlayerCompletionListener(AliPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompletion() {
        if (fragment.listener != null) {
            fragment.listener.onComplete();
        }
    }
}
