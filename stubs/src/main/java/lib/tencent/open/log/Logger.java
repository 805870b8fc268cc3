/*
 * Forwards each level to the matching android.util.Log call, writing to logcat only.
 */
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

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void exception(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
