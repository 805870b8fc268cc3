package app.log

import app.media.util.AppUtils

/**
 * Every call is dropped when enabled is false, the message is null, or logger is null; setting
 * logger to null silences output regardless of enabled.
 */
object Logger {
    var enabled: Boolean = AppUtils.isDebug()
    var logger: AppLogger? = DefaultAppLogger()

    fun debugObject(o: Any?) {
        if (enabled) {
            logger?.debugObject(o)
        }
    }

    fun debug(message: String?, vararg args: Any?) {
        if (enabled && message != null) {
            logger?.debug(message, *args)
        }
    }

    fun error(message: String?, vararg args: Any?) {
        if (message != null && enabled) {
            logger?.error(message, *args)
        }
    }

    fun error(t: Throwable?, message: String?, vararg args: Any?) {
        if (message != null && enabled) {
            logger?.error(t, message, *args)
        }
    }

    fun info(message: String?, vararg args: Any?) {
        if (enabled && message != null) {
            logger?.info(message, *args)
        }
    }
}
