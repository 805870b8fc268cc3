/*
 * Passes each AppLogger call straight to the orhanobut Logger, whose adapter list is process-wide,
 * so the adapter registered in init governs every message sent through that library.
 */
package app.log

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

internal class DefaultAppLogger : AppLogger {

    /**
     * Runs once per instance and adds another adapter to the library's list; app.log.Logger builds
     * one instance when it is first used.
     */
    init {
        // Adapter that accepts every priority and tag
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            // Returning true leaves all filtering to the enabled flag in app.log.Logger.
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return true
            }
        })
    }

    override fun info(message: String, vararg args: Any?) {
        Logger.i(message, *args)
    }

    override fun error(t: Throwable?, message: String, vararg args: Any?) {
        Logger.e(t, message, *args)
    }

    override fun debugObject(o: Any?) {
        // Arrays are formatted by content because their own toString gives only type and hash:
        // intArrayOf(1, 2) logs "[1, 2]", and Array<*> goes deep, so arrayOf(intArrayOf(1, 2))
        // logs "[[1, 2]]".
        Logger.d(
            when (o) {
                null -> "null"
                is BooleanArray -> o.contentToString()
                is ByteArray -> o.contentToString()
                is ShortArray -> o.contentToString()
                is CharArray -> o.contentToString()
                is IntArray -> o.contentToString()
                is LongArray -> o.contentToString()
                is FloatArray -> o.contentToString()
                is DoubleArray -> o.contentToString()
                is Array<*> -> o.contentDeepToString()
                else -> {
                    if (o.javaClass.isArray)
                        "Couldn't find a correct type for the object"
                    else
                        o.toString()
                }

            }
        )
    }

    override fun debug(message: String, vararg args: Any?) {
        Logger.d(message, *args)
    }

    override fun error(message: String, vararg args: Any?) {
        Logger.e(message, *args)
    }

}
