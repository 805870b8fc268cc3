/*
 * Handles the JS "hideTabBarBadge" call by posting a hide BridgeHomeBubbleBean for the given tag
 * on the "bridge_home_bubble" bus, shared with ShowTabBarBadgeFunction. It reports success without
 * waiting for any listener.
 */
package app.bridge.function2

import app.bridge.function.BaseJSFunction
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.module.model.bridge.BridgeHomeBubbleBean
import org.json.JSONObject

/**
 * 隐藏指定tab中的小气泡
 */
class HideTabBarBadgeFunction : BaseJSFunction<JSONObject>() {

    override fun funcName(): String {
        return "hideTabBarBadge"
    }

    override fun run(source: IBridgeSource, param: JSONObject?): JSFunctionResp {
        val paramJSON = param as JSONObject
        // A missing tag becomes "".
        val tag = paramJSON.optString("tag")
        LiveEventBus.get("bridge_home_bubble").post(BridgeHomeBubbleBean.hide(tag))
        return JSFunctionResp.success()
    }

}
