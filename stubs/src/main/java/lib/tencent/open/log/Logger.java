package lib.tencent.open.log;

import android.util.Log;

/**
 * Stand-in for the QQ Open SDK's SLog (lib.tencent.open.log.Logger, obfuscated e.k.e.e.a):
 * writes to logcat.
 */
public final class Logger {
    private Logger() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
