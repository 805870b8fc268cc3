/*
 * Starts playback as soon as the Aliyun player has prepared the source that AliPlayerFragment.play
 * set.
 */
package app.player.insets;

import com.aliyun.player.IPlayer;

public final class PlayerPreparedListener implements IPlayer.OnPreparedListener {
    public final AliPlayerFragment fragment;

    public PlayerPreparedListener(AliPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPrepared() {
        fragment.player.start();
    }
}
