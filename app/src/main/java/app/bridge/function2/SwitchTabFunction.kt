/*
 * Handles the JS call switchTab in two steps. It posts the tag and data on the
 * bridge_home_switch_tab event bus channel, then routes to the bridge module's
 * activity_bridge_main with the tag as tab_tag. It returns success without waiting on either step.
 */
package app.bridge.function2

import app.bridge.function.BaseJSFunction
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.module.base.constant.PageKey
import org.json.JSONObject

/**
 * 打开底部tab页
 */
class SwitchTabFunction : BaseJSFunction<JSONObject>() {
    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp {
        val param = param as JSONObject
        // A missing tag gives an empty string, and missing data gives null in the posted pair.
        val tabTag = param.optString("tag")
        LiveEventBus.get("bridge_home_switch_tab").post(Pair(param.optString("tag"), param.opt("data")))
        DGRouter.with(source.context())
            .host(PageKey.Bridge.module)
            .path("activity_bridge_main")
            .putString("tab_tag", tabTag)
            .forward()
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "switchTab"
    }
}
