/*
 * Stand-in for the allplayer SDK's state listener (com.belvilor.allplayer.listener; the SDK is a
 * vendor player with native code, served nowhere). Codes AllVideoView reports: 20002 playing,
 * 20003 paused, 20004 resumed, 20005 done, 20006 error, 20007 stopped.
 */
package com.belvilor.allplayer.listener;

public interface OnPlayerstateListener {
    void onChagnState(int code, String msg);
}
