package app.bridge.function2

import app.bridge.function.BaseJSFunction
import app.bridge.page.PageContext
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import org.json.JSONObject

/**
 * 页面信息：页面配置中的 pageInfo
 */
class PageInfoFunction : BaseJSFunction<JSONObject>() {
    /**
     * Answers the page's info from its page context (no data for a source without one). The param
     * is still cast, so a non-JSONObject param throws ClassCastException.
     */
    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp? {
        val paramJson = param as JSONObject
        return JSFunctionResp.success((source as? PageContext)?.pageConfig()?.pageInfo)
    }

    override fun funcName(): String {
        return "pageInfo"
    }
}
