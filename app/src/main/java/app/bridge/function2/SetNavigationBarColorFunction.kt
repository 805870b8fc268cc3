/*
 * Handles the JS call setNavigationBarColor, a narrower form of setNavbarAttributes that reads
 * only frontColor and backgroundColor into the page's pageInfo and then refreshes. Sources other
 * than PageContext get an INNER_ERROR failure.
 */
package app.bridge.function2

import android.graphics.Color
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.bridge.page.PageContext
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.uikit.utils.DGResource
import org.json.JSONObject

/**
 * 动态设置当前页面的标题栏颜色
 */
class SetNavigationBarColorFunction : BaseJSFunction<JSONObject>() {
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
        if (param.has("frontColor")) {
            val frontColor =
                DGResource.getColor(param.optString("frontColor"), Color.BLACK)
            pageInfo.statusBarTintColor = frontColor
            pageInfo.navBarTintColor = frontColor
            pageInfo.titleTextColor = frontColor
        }
        if (param.has("backgroundColor")) {
            val bgColor = DGResource.getColor(param.optString("backgroundColor"))
            pageInfo.navBarBgColor = bgColor
            // One background color covers both the nav bar and the status bar, so the two can't
            // differ after this call.
            pageInfo.statusBarBgColor = bgColor
        }
        pageModel.refresh(config)
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "setNavigationBarColor"
    }
}
