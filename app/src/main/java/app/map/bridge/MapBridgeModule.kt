/*
 * Registers OpenLocationFunction as the only function this bridge module exposes.
 */
package app.map.bridge

import com.bratetia.bridge.api.IJSFunction
import app.bridge.function.BaseFunctionRegister

class MapBridgeModule : BaseFunctionRegister() {

    override fun functionList(): MutableList<IJSFunction<*>> {
        return mutableListOf(
            OpenLocationFunction()
        )
    }
}
