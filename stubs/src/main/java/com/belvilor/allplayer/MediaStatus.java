/*
 * Stand-in for the allplayer SDK's MediaStatus (com.belvilor.allplayer; native vendor SDK, served
 * nowhere): a player's state.
 */
package com.belvilor.allplayer;

public enum MediaStatus {
    NONE,
    PLAYING,
    PAUSE,
    STOPPED,
    ERROR
}
