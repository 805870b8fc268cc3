/*
 * Hides an AmsPlayerFragment's buffering indicator when run. PlayerStateListener posts it to the
 * view once playback starts.
 */
package app.player.insets;

import android.view.View;

public final class LoadingEndRunnable implements Runnable {
    public final AmsPlayerFragment fragment;

    public LoadingEndRunnable(AmsPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.listener.onBuffering(View.GONE);
    }
}
