/*
 * Asks a WebViewHost source to sync the cookies of the listed domains to the native side. Each
 * entry becomes a string through optString. A missing domainList, or a source that is not a
 * WebViewHost, does nothing and still returns success.
 */
package app.bridge.functions.network

import app.bridge.WebViewHost
import app.bridge.function.BaseJSFunction
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import org.json.JSONObject

class SaveCookiesFunction : BaseJSFunction<JSONObject>() {
    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp {
        param.optJSONArray("domainList")?.let {
            val domainList = mutableListOf<String>()
            for (i in 0 until it.length()) {
                domainList.add(it.optString(i))
            }
            if (source is WebViewHost) {
                source.syncCookieToNative(domainList)
            }
        }
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "saveCookies"
    }

}
