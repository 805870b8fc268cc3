/*
 * Forwards player completion and error callbacks to the bridge page as events whose names end in
 * the bean's guid, so page script can listen to each player instance separately.
 */
package app.player.bridge

import app.player.PlayerRegistry
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.module.player.bean.VideoPlayerBean
import org.json.JSONObject

/**
 * Bridge事件监听器
 */
class BridgeEventListener(private val source: IBridgeSource) : PlayerRegistry.PlayerListener {

    override fun onComplete(bean: VideoPlayerBean?) {
        // A null bean yields an event name ending in null, and org.json's put drops any key whose
        // value is null.
        source.eventSender().send(
            "N2JS_MULTI_openVideoPlayer_onComplete_${bean?.guid}",
            JSONObject()
                .put("guid", bean?.guid)
                .put("videoUrl", bean?.videoUrl)
                .put("playerCore", bean?.playerCore)
        )
    }

    override fun onError(bean: VideoPlayerBean?, errMsg: Int, errCode: String?) {
        source.eventSender().send(
            "N2JS_MULTI_openVideoPlayer_onError_${bean?.guid}",
            JSONObject()
                .put("guid", bean?.guid)
                .put("videoUrl", bean?.videoUrl)
                .put("playerCore", bean?.playerCore)
                .put("errCode", errCode)
                .put("errMsg", errMsg)
        )
    }
}
