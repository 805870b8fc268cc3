/*
 * Delivers a stored error code and message to an AmsPlayerFragment's listener when run. This lets
 * PlayerStateListener post the report to the view.
 */
package app.player.insets;

public final class PlayerErrorRunnable implements Runnable {
    public final AmsPlayerFragment fragment;
    public final int code;
    public final String msg;

    public PlayerErrorRunnable(AmsPlayerFragment fragment, int code, String msg) {
        this.fragment = fragment;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final void run() {
        fragment.listener.onError(code, msg);
    }
}
