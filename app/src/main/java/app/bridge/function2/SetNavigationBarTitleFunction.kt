/*
 * Handles the JS call setNavigationBarTitle, copying title, titleFontSize and titleColor into the
 * page's pageInfo and then refreshing. Sources other than PageContext get an INNER_ERROR failure.
 */
package app.bridge.function2

import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.bridge.page.PageContext
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.uikit.utils.DGResource
import org.json.JSONObject

/**
 * 设置导航栏标题
 */
class SetNavigationBarTitleFunction : BaseJSFunction<JSONObject>() {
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
        // Each key is optional, and absent ones leave the current value. An empty param still
        // triggers a refresh with the config unchanged.
        if (param.has("title")) {
            pageInfo.titleText = param.optString("title")
        }
        if (param.has("titleFontSize")) {
            // optInt gives 0 when the size isn't numeric, so "large" sets the size to 0.
            pageInfo.titleTextSize = param.optInt("titleFontSize")
        }
        if (param.has("titleColor")) {
            pageInfo.titleTextColor = DGResource.getColor(param.optString("titleColor"))
        }
        pageModel.refresh(config)
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "setNavigationBarTitle"
    }
}
