package com.bratetia.module.bridge.bean

import androidx.annotation.Keep

/**
 * Param of openWindow and closeWindow, read from the page's JSON by the bridge's Gson converter.
 */
@Keep
class BridgeNavigatorReq {
    var url: String? = null

    /** 1 opens the url with the system (open_by_system). */
    var type: Int = 0

    /** How many windows closeWindow closes. */
    var level: Int = 1

    /** closeWindow leaves the top window open and closes those under it. */
    var ignoreTop: Boolean = false

    var firstShowOrientation: String? = null

    var supportedScreenOrientation: Double? = null
}
