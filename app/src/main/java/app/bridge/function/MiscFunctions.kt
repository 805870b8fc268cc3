/*
 * Supplies this register's four bridge functions. functionList builds new instances in a new
 * mutable list on every call, so a caller may change the returned list without affecting later
 * calls.
 */
package app.bridge.function

import app.bridge.functions.EnterBackgroundFunction
import app.bridge.functions.ExitAppFunction
import app.bridge.functions.ExportLogsFunction
import app.bridge.functions.SystemInfoFunction
import com.bratetia.bridge.api.IJSFunction

/***
 * 杂项功能
 */
class MiscFunctions : BaseFunctionRegister() {
    override fun functionList(): MutableList<IJSFunction<*>> {
        return arrayOf(
            EnterBackgroundFunction(),
            ExitAppFunction(),
            ExportLogsFunction(),
            SystemInfoFunction()
        ).toMutableList()
    }
}
