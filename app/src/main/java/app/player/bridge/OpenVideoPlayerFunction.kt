/*
 * Handles openVideoPlayer: it registers a BridgeEventListener in PlayerRegistry under the bean's
 * guid, then opens the RTSP player activity for the amsplayer or aliplayer cores, passing the bean
 * serialized; other cores get an invalid-parameter-type failure.
 */
package app.player.bridge

import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.player.PlayerRegistry
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.player.bean.VideoPlayerBean

/**
 * 打开播放器实现
 */
class OpenVideoPlayerFunction : BaseJSFunction<VideoPlayerBean>() {
    override fun run(source: IBridgeSource, param: VideoPlayerBean, callback: IJSFunctionCallback) {
        super.run(source, param, callback)
        val listener = BridgeEventListener(source)
        // Registration happens before the core check, so an entry is stored even when the call
        // then fails; a repeated guid replaces the earlier listener.
        PlayerRegistry.listeners[param.guid] = listener  // 注册事件监听

        if (param.playerCore == "amsplayer" || param.playerCore == "aliplayer") {
            DGRouter.with(source.context()).host(PageKey.Player.module)
                .path("activity_live_rtsp_player").putSerializable("player_params", param).forward()
            return
        }

        callback.onFail(
            BridgeErrorCode.INVALID_PARAMETER_TYPE.errCode,
            BridgeErrorCode.INVALID_PARAMETER_TYPE.errMsg
        )
    }

    override fun funcName(): String {
        return "openVideoPlayer"
    }
}
