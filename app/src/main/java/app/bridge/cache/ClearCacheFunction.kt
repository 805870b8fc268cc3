/*
 * Handles the JS "clearCache" call: a WebView host first clears its own cache with false, then
 * ClearCacheTask is run through AppUtils.execute.
 */
package app.bridge.cache

import app.bridge.WebViewHost
import app.bridge.function.BaseJSFunction
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import org.json.JSONObject

/**
 * 清除缓存方法
 */
class ClearCacheFunction : BaseJSFunction<JSONObject>() {

    override fun funcName(): String {
        return "clearCache"
    }

    override fun run(source: IBridgeSource, param: JSONObject?, callback: IJSFunctionCallback) {
        val paramJSON = param as JSONObject
        if (source is WebViewHost) {
            (source as WebViewHost).clearCache(false)
        }
        // This method never invokes the callback itself; it hands it, together with the source, to
        // ClearCacheTask.
        app.util.AppUtils.execute(ClearCacheTask(source, callback))
    }

}
