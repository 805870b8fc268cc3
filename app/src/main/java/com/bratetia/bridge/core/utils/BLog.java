/*
 * Static logging front end for the bridge whose level methods are gated on the debuggable flag
 * from the BridgeManager singleton. Each single-argument form passes LOG_TAG_CORE to its tag form,
 * which calls shouldLog and returns, and tags builds composite tag strings under the core prefix.
 */
package com.bratetia.bridge.core.utils;

import android.text.TextUtils;

import com.bratetia.bridge.core.code.BridgeManager;

public class BLog {

    public static final String LOG_TAG_CORE = "DGBridge";
    public static void debug(String log) {
        debug(LOG_TAG_CORE, log);
    }

    public static void debug(String tag, String log) {
        shouldLog();
    }

    public static void error(String log) {
        error(LOG_TAG_CORE, log, null);
    }

    public static void error(String log, Throwable throwable) {
        error(LOG_TAG_CORE, log, throwable);
    }

    public static void error(String tag, String log, Throwable throwable) {
        shouldLog();
    }

    public static void info(String log) {
        info(LOG_TAG_CORE, log);
    }

    public static void info(String tag, String log) {
        shouldLog();
    }

    /**
     * Reads the flag on every call, so a change to the manager's debuggable state applies from the
     * next log call on.
     */
    public static boolean shouldLog() {
        return BridgeManager.getInstance().isDebuggable();
    }


    /**
     * Joins the parts under the core prefix with slashes: tags("web", "js") gives
     * "DGBridge/web/js", while null or no arguments give just "DGBridge".
     */
    public static String tags(String... tags) {
        if (tags != null && tags.length > 0) {
            return new StringBuilder(LOG_TAG_CORE + "/")
                    .append(TextUtils.join("/", tags))
                    .toString();
        } else {
            return LOG_TAG_CORE;
        }
    }

    public static void verbose(String log) {
        verbose(LOG_TAG_CORE, log);
    }

    public static void verbose(String tag, String log) {
        shouldLog();
    }

    public static void warn(String log) {
        warn(LOG_TAG_CORE, log);
    }

    public static void warn(String tag, String log) {
        shouldLog();
    }

    /**
     * Formats only when debugging is on and at least one argument is given, and the formatted
     * string is not kept.
     */
    public static void d(String tag, String format, Object... objects) {
        if (shouldLog() && objects.length != 0) {
            String.format(format, objects);
        }
    }

    public static void e(String tag, String s, Object... objects) {
        if (shouldLog() && objects.length != 0) {
            String.format(s, objects);
        }
    }
}
