package app.bridge.function2

import app.bridge.function.BaseJSFunction
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import org.json.JSONObject

/**
 * 页面信息，暂无实现，返回 null
 */
class PageInfoFunction : BaseJSFunction<JSONObject>() {
    /**
     * Always returns null. The param is still cast, so a non-JSONObject param throws
     * ClassCastException.
     */
    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp? {
        val paramJson = param as JSONObject
        return null
    }

    override fun funcName(): String {
        return "pageInfo"
    }
}
