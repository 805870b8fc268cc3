/*
 * Registers GetLocationFunction as the only function this bridge module exposes.
 */
package app.location.bridge

import com.bratetia.bridge.api.IJSFunction
import app.bridge.function.BaseFunctionRegister

class LocationBridgeModule : BaseFunctionRegister() {

    override fun functionList(): MutableList<IJSFunction<*>> {
        return mutableListOf(
            GetLocationFunction()
        )
    }
}
