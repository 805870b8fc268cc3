/*
 * Handles the JS call showOptionMenu by setting the right-menu flag in the page config and passing
 * the config to refresh. A source that is not a PageContext gets an INNER_ERROR failure and
 * nothing changes.
 */
package app.bridge.function2

import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.bridge.page.PageContext
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import org.json.JSONObject

/**
 * 显示页面右上角的菜单
 */
class ShowOptionMenuFunction : BaseJSFunction<JSONObject>() {
    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp {
        val param = param as JSONObject
        if (source !is PageContext) {
            return JSFunctionResp.fail(
                BridgeErrorCode.INNER_ERROR.errCode,
                "source need impl IBridgePageModel"
            )
        }
        val pageModel = source as PageContext
        val config = pageModel.pageConfig()
        val pageInfo = config.pageInfo
        // hideOptionMenu clears this same flag; the param is not read.
        pageInfo.isShowRightMenu = true
        pageModel.refresh(config)
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "showOptionMenu"
    }
}
