/*
 * Handles the JS call openWindow by building a router request from a BridgeNavigatorReq and
 * forwarding it. An empty url fails at once with NON_EMPTY_PARAMETER. Otherwise the outcome
 * reaches JS only through the callback that is wrapped for the router.
 */
package app.bridge.function2

import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.module.bridge.bean.BridgeNavigatorReq

/**
 * 打开新页面
 */
class OpenWindowFunction : BaseJSFunction<BridgeNavigatorReq>() {
    override fun run(source: IBridgeSource, param: BridgeNavigatorReq, callback: IJSFunctionCallback) {
        val req = param as BridgeNavigatorReq
        if (req.url.isNullOrEmpty()) {
            callback.onFail(BridgeErrorCode.NON_EMPTY_PARAMETER.errCode, "url不可为空")
            return
        }
        // A type of 1 sets open_by_system; any other value, including null, sets it false.
        // with_home_page is always false.
        val navigator = DGRouter.with(source.context()).url(req.url)
            .putBoolean("with_home_page", false)
            .putBoolean("open_by_system", 1 == req.type)
        // Orientation extras are put only when the request carries them.
        req.firstShowOrientation?.let {
            navigator.putString("page_orientation", it)
        }
        req.supportedScreenOrientation?.let {
            navigator.putInt("page_supported_orientation", it.toInt())
        }
        navigator.forward(RouterResultCallback(callback))
    }

    override fun funcName(): String {
        return "openWindow"
    }
}
