/*
 * Handles the JS call setNavbarAttributes, copying each recognised key of the param into the page
 * config's pageInfo and then refreshing the page with it. A key is applied only when present, so
 * absent keys leave earlier settings alone. The blocks run in source order, so a later key
 * overrides fields that an earlier one set. Sources other than PageContext get an INNER_ERROR
 * failure.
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
 * 设置导航栏属性
 */
class SetNavbarAttributesFunction : BaseJSFunction<JSONObject>() {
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
        // frontColor sets three tints at once, and statusBarStyle, navBarTitleColor and
        // navBarButtonColor below each override one of them. For example, frontColor #FFFFFF with
        // navBarTitleColor #FF0000 gives a white status bar and white buttons but a red title.
        if (param.has("frontColor")) {
            val frontColor =
                DGResource.getColor(param.optString("frontColor"), Color.BLACK)
            pageInfo.statusBarTintColor = frontColor
            pageInfo.navBarTintColor = frontColor
            pageInfo.titleTextColor = frontColor
        }
        if (param.has("backgroundColor")) {
            // Unlike setNavigationBarColor, backgroundColor here colors only the nav bar; the
            // status bar background comes from statusColor.
            val bgColor = DGResource.getColor(param.optString("backgroundColor"))
            pageInfo.navBarBgColor = bgColor
        }

        if (param.has("fullScreen")) {
            pageInfo.isFullScreen = param.optBoolean("fullScreen")
        }

        if (param.has("statusColor")) {
            pageInfo.statusBarBgColor = DGResource.getColor(param.optString("statusColor"))
        }
        if (param.has("statusBarStyle")) {
            pageInfo.statusBarTintColor =
                DGResource.getColor(param.optString("statusBarStyle"), Color.BLACK)
        }

        // The *Hidden keys are inverted into show flags, so statusHidden true sets isShowStatusBar
        // false; navBarHidden is stored as is. optBoolean gives false for a value it can't read as
        // a boolean, so such a value shows the item.
        if (param.has("statusHidden")) {
            pageInfo.isShowStatusBar = !param.optBoolean("statusHidden")
        }

        if (param.has("navBarHidden")) {
            pageInfo.isNavBarHidden = param.optBoolean("navBarHidden")
        }

        if (param.has("navBarBackBtnHidden")) {
            pageInfo.isShowBack = !param.optBoolean("navBarBackBtnHidden")
        }

        if (param.has("navBarBackBtnTitle")) {
            pageInfo.backBtnTitle = param.optString("navBarBackBtnTitle")
        }

        if (param.has("navBarCloseBtnHidden")) {
            pageInfo.isShowClose = !param.optBoolean("navBarCloseBtnHidden")
        }

        if (param.has("navBarMoreBtnHidden")) {
            pageInfo.isShowMore = !param.optBoolean("navBarMoreBtnHidden")
        }

        if (param.has("navBarTitle")) {
            pageInfo.titleText = param.optString("navBarTitle")
        }

        if (param.has("navBarTitleColor")) {
            pageInfo.titleTextColor = DGResource.getColor(param.optString("navBarTitleColor"))
        }

        // optInt reads numbers and numeric strings, truncating 17.9 to 17, and gives 0 for text it
        // can't parse.
        if (param.has("navBarTitleFontSize")) {
            pageInfo.titleTextSize = param.optInt("navBarTitleFontSize")
        }

        if (param.has("navBarButtonColor")) {
            config.pageInfo.navBarTintColor =
                DGResource.getColor(param.optString("navBarButtonColor"))
        }

        if (param.has("navBarButtonFontSize")) {
            pageInfo.navBarBtnTextSize = param.optInt("navBarButtonFontSize")
        }

        if (param.has("customItemSpacing")) {
            pageInfo.customItemSpacing = param.optInt("customItemSpacing")
        }
        if (param.has("closeItemSpacing")) {
            pageInfo.closeItemSpacing = param.optInt("closeItemSpacing")
        }
        if (param.has("navBarBackBtnTitle")) {
            pageInfo.backBtnTitle = param.optString("navBarBackBtnTitle")
        }

        // has() has already passed, so the default true only applies when the value isn't readable
        // as a boolean; for example, "abc" sets isAllowBackPressed true.
        if (param.has("allowSideslipBackforward")) {
            pageInfo.isAllowBackPressed = param.optBoolean("allowSideslipBackforward", true)
        }

        if (param.has("navBarRightItemsHidden")) {
            // The default false here means an unreadable value shows the right items.
            pageInfo.isShowRightMenu = !param.optBoolean("navBarRightItemsHidden", false)
        }

        if (param.has("navBarLeftItemsHidden")) {
            pageInfo.isShowLeftMenu = !param.optBoolean("navBarLeftItemsHidden", false)
        }

        pageModel.refresh(config)
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "setNavbarAttributes"
    }
}
