/*
 * Handles the JS call pageReload by asking the WebViewHost source to reload, optionally bypassing
 * the cache. Any source that is not a WebViewHost gets an INNER_ERROR failure instead.
 */
package app.bridge.function2

import app.bridge.BridgeErrorCode
import app.bridge.WebViewHost
import app.bridge.function.BaseJSFunction
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import org.json.JSONObject

/**
 * 重新加载页面
 */
class PageReloadFunction : BaseJSFunction<JSONObject>() {
    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp {
        val param = param as JSONObject
        if (source !is WebViewHost) {
            return JSFunctionResp.fail(
                BridgeErrorCode.INNER_ERROR.errCode,
                "source need impl IDGBridgeFragment"
            )
        }
        val bridgeFragment = source as WebViewHost
        // optBoolean yields false when ignoreCache is missing or not a boolean, so a call with {}
        // reloads with ignoreCache false.
        val ignoreCache = param.optBoolean("ignoreCache")
        bridgeFragment.reload(ignoreCache)
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "pageReload"
    }
}
