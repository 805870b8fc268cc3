/*
 * Process-wide map from player guid to the listener that relays player completion and errors;
 * getListener returns null for any unregistered guid.
 */
package app.player

import com.bratetia.module.player.bean.VideoPlayerBean
import java.util.HashMap

/**
 * 播放器注册表
 */
object PlayerRegistry {

    interface PlayerListener {
        fun onComplete(bean: VideoPlayerBean?)
        fun onError(bean: VideoPlayerBean?, errMsg: Int, errCode: String?)
    }

    val listeners = HashMap<String, PlayerListener>()

    /**
     * 获取监听
     */
    fun getListener(guid: String?): PlayerListener? {
        return listeners[guid]
    }
}
