/*
 * Supplies three network bridge functions as a new mutable list on each call: a network type
 * lookup, an HTTP request forwarder and a cookie sync from pages to native code.
 */
package app.bridge.function

import app.bridge.functions.network.GetNetworkTypeFunction
import app.bridge.functions.network.RequestFunction
import app.bridge.functions.network.SaveCookiesFunction
import com.bratetia.bridge.api.IJSFunction

/***
 * 网络与存储
 */
class NetworkFunctions : BaseFunctionRegister() {
    override fun functionList(): MutableList<IJSFunction<*>> {
        return arrayOf(
            GetNetworkTypeFunction(),
            RequestFunction(),
            SaveCookiesFunction()
        ).toMutableList()
    }
}
