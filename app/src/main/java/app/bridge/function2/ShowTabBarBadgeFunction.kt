/*
 * Handles the JS "showTabBarBadge" call by posting a show BridgeHomeBubbleBean with tag, text and
 * red-dot flag on the "bridge_home_bubble" bus, then reporting success at once.
 */
package app.bridge.function2

import app.bridge.function.BaseJSFunction
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.module.model.bridge.BridgeHomeBubbleBean
import org.json.JSONObject

/**
 * 显示指定tab中的小气泡
 */
class ShowTabBarBadgeFunction : BaseJSFunction<JSONObject>() {

    public override fun funcName(): String {
        return "showTabBarBadge"
    }

    override fun run(source: IBridgeSource, param: JSONObject?): JSFunctionResp {
        val paramJSON = param as JSONObject
        val tag = paramJSON.optString("tag")
        val text = paramJSON.optString("text")
        // redDot defaults to true when absent, while a missing tag or text becomes "".
        val redDot = paramJSON.optBoolean("redDot", true)
        LiveEventBus.get("bridge_home_bubble").post(BridgeHomeBubbleBean.show(tag, text, redDot));
        return JSFunctionResp.success();
    }

}
