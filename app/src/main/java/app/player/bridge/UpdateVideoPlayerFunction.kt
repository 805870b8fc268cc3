/*
 * Handles updateVideoPlayer by posting the new bean on the player_data_change bus for the
 * amsplayer and aliplayer cores and returning success at once; any other core, including a null
 * one, gets an invalid-parameter-type failure without posting.
 */
package app.player.bridge

import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.module.player.bean.VideoPlayerBean

/**
 * 实时更新播放器数据实现
 */
class UpdateVideoPlayerFunction : BaseJSFunction<VideoPlayerBean>() {
    override fun run(source: IBridgeSource, param: VideoPlayerBean): JSFunctionResp {
        if (param.playerCore == "amsplayer" || param.playerCore == "aliplayer") {
            LiveEventBus.get("player_data_change").post(param)
            return JSFunctionResp.success()
        }

        return JSFunctionResp.fail(
            BridgeErrorCode.INVALID_PARAMETER_TYPE.errCode,
            BridgeErrorCode.INVALID_PARAMETER_TYPE.errMsg
        )
    }

    override fun funcName(): String {
        return "updateVideoPlayer"
    }
}
