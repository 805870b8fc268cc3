/*
 * Handles the JS call setNavBarRightItems. The items string is converted into MenuItem objects,
 * and icon width and height are turned into pixels with ScreenUtils.toPx. The list replaces the
 * right menu items before the config is refreshed. Sources other than PageContext get an
 * INNER_ERROR failure.
 */
package app.bridge.function2

import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.bridge.page.PageContext
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.bridge.core.Bridge
import com.bratetia.library.uikit.DGNavigationBar.MenuItem
import com.google.gson.reflect.TypeToken
import app.device.ScreenUtils
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * 设置顶部右侧按钮事件
 */
class SetNavBarRightItemsFunction : BaseJSFunction<JSONObject>() {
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

        val jsonStr = param.optString("items")
        val type: Type =
            TypeToken.getParameterized(MutableList::class.java, MenuItem::class.java).type
        // The converter comes from the source's bridge config. A null result is stored as null,
        // which clears the earlier list rather than merging with it.
        val itemList =
            (Bridge.getBridgeConfig(source).nextParamConverter(type)
                .convert(jsonStr) as MutableList<MenuItem>?)?.also {
                it.forEach {
                    // Null sizes stay null; only present values are converted, in place, before
                    // the list is stored.
                    it.iconHeight?.let { height ->
                        it.iconHeight = ScreenUtils.toPx(height)
                    }
                    it.iconWidth?.let { width ->
                        it.iconWidth = ScreenUtils.toPx(width)
                    }
                }
            }
        config.rightMenuItems = itemList

        pageModel.refresh(config)
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "setNavBarRightItems"
    }
}
