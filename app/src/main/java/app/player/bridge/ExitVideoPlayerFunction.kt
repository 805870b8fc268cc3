/*
 * Handles the exitVideoPlayer bridge call by posting the requested guid on the player_exit bus and
 * always answering success; a missing guid posts an empty string.
 */
package app.player.bridge

import app.bridge.function.BaseJSFunction
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.livebus.LiveEventBus
import org.json.JSONObject

/**
 * 退出播放器实现
 */
class ExitVideoPlayerFunction : BaseJSFunction<JSONObject>() {
    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp {
        LiveEventBus.get("player_exit").post(param.optString("guid"))
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "exitVideoPlayer"
    }
}
