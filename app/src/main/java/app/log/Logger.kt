/*
 * Global switch in front of an AppLogger: each call checks enabled and, for message calls, a
 * non-null message, then forwards to logger, so setting enabled false or logger null silences
 * output; @JvmStatic lets Java call these without INSTANCE.
 */
package app.log

import app.util.AppUtils

object Logger {
    /**
     * Starts from AppUtils.isDebug() and can be reassigned at runtime.
     */
    var enabled: Boolean = AppUtils.isDebug()
    var logger: AppLogger? = DefaultAppLogger()

    @JvmStatic
    fun debugObject(o: Any?) {
        if (enabled) {
            logger?.debugObject(o)
        }
    }

    @JvmStatic
    fun debug(message: String?, vararg args: Any?) {
        if (enabled && message != null) {
            logger?.debug(message, *args)
        }
    }

    @JvmStatic
    fun error(message: String?, vararg args: Any?) {
        if (message != null && enabled) {
            logger?.error(message, *args)
        }
    }

    @JvmStatic
    fun error(t: Throwable?, message: String?, vararg args: Any?) {
        if (message != null && enabled) {
            logger?.error(t, message, *args)
        }
    }

    /**
     * log and logError only delegate, so they go through the same checks as debug and error.
     */
    @JvmStatic
    fun log(message: String?, vararg args: Any?) {
        debug(message, *args)
    }

    @JvmStatic
    fun info(message: String?, vararg args: Any?) {
        if (enabled && message != null) {
            logger?.info(message, *args)
        }
    }

    @JvmStatic
    fun logError(t: Throwable?, message: String?, vararg args: Any?) {
        error(t, message, *args)
    }
}
