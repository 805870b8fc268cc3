/*
 * Registers the shortcut bridge functions, one creating and one reading dynamic shortcuts, as new
 * instances from functionList.
 */
package app.shortcut

import app.bridge.function.BaseFunctionRegister
import com.bratetia.bridge.api.IJSFunction

class ShortcutFunctionList : BaseFunctionRegister() {
    override fun functionList(): MutableList<IJSFunction<*>> {
        return mutableListOf(
            CreateAppShortcutItems(),
            GetAppShortcutItems(),
        )
    }
}
