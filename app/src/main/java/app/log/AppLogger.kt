/*
 * Logging contract that app.log.Logger forwards each call to; DefaultAppLogger implements it over
 * the orhanobut Logger.
 */
package app.log

interface AppLogger {
    fun info(message: String, vararg args: Any?)
    fun error(t: Throwable?, message: String, vararg args: Any?)
    fun debugObject(o: Any?)
    fun debug(message: String, vararg args: Any?)
    fun error(message: String, vararg args: Any?)
}
