/*
 * Declares the "onNavBarLeftItemClick" event name; all other behaviour comes from JSEventFunction.
 */
package app.bridge.function2

import com.bratetia.bridge.api.JSEventFunction
import org.json.JSONObject

class NavBarLeftClickEvent : JSEventFunction<JSONObject>() {
    override fun funcName(): String {
        return "onNavBarLeftItemClick"
    }
}
