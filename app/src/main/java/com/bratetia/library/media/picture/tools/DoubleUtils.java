package com.bratetia.library.media.picture.tools;

import android.os.SystemClock;

/**
 * Guards against a second tap starting the same screen twice.
 */
public final class DoubleUtils {
    /** Taps closer together than this count as one. */
    public static final long TIME = 800;
    private static long lastClickTime;

    private DoubleUtils() {
    }

    /** True when the previous call was less than TIME ms ago; each call restarts the interval. */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && time - lastClickTime < TIME;
        lastClickTime = time;
        return fast;
    }
}
