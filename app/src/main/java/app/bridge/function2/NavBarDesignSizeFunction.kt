/*
 * Gives a page the screen and native navigation bar metrics it needs to lay out around the bar.
 * Only a WebViewHost source that has a navigation bar qualifies; anything else fails with
 * INNER_ERROR. Screen width and height are divided by density, while the bar values are passed on
 * as the bar reports them. The bar metrics object goes under "portrait" or "landscape" to match
 * the current orientation. The other key is left out, because org.json's put with a null value
 * removes the name.
 */
package app.bridge.function2

import app.bridge.BridgeErrorCode
import app.bridge.WebViewHost
import app.bridge.function.BaseJSFunction
import app.device.ScreenUtils
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import org.json.JSONObject

class NavBarDesignSizeFunction : BaseJSFunction<JSONObject>() {
    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp {
        val fragment = source
        if (fragment !is WebViewHost) {
            return JSFunctionResp.fail(
                BridgeErrorCode.INNER_ERROR.errCode,
                "source need impl IDGBridgeFragment"
            )
        } else {
            val navBar = fragment.getNavigationBar()
                ?: return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "navigation bar is null")
            val density: Float = ScreenUtils.getDensity()
            val data = JSONObject()
                .put("statusHeight", AppUtils.getStatusHeight())
                .put("contentBarHeight", navBar.getContentBarHeight())
                .put("contentBarSideOffset", navBar.getPaddingStart())
                .put("closeItemSpacing", navBar.getBackCloseSpacing())
                .put("customItemSpacing", navBar.getCustomItemSpacing())
            // Example: a 1080 by 2340 pixel screen at density 3.0 gives screenWidth 360.0,
            // screenHeight 780.0 and pixelRatio 3.0.
            return JSFunctionResp.success(
                JSONObject()
                    .put("screenWidth", ScreenUtils.getScreenWidth() / density)
                    .put("screenHeight", ScreenUtils.getScreenHeight() / density)
                    .put("pixelRatio", density)
                    .put(
                        "currentOrientation",
                        if (ScreenUtils.isPortrait()) "portrait" else "landscape"
                    )
                    .put("portrait", if (ScreenUtils.isPortrait()) data else null)
                    .put("landscape", if (ScreenUtils.isPortrait()) null else data)
            )
        }
    }

    override fun funcName(): String {
        return "navBarDesignSize"
    }

}
