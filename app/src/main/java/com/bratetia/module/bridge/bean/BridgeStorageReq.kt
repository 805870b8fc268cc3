package com.bratetia.module.bridge.bean

import androidx.annotation.Keep

/**
 * Param of the get/set Local/Session GlobalData functions: app-wide when open, otherwise scoped to
 * the page host (and uid for local data).
 */
@Keep
class BridgeStorageReq {
    // a val, so the functions can smart-cast it after their empty check; Gson sets it all the same
    val key: String? = null

    var data: Any? = null

    var open: Boolean = false

    var uid: String? = null

    /** Scopes a set call stores the value under. */
    var scope: List<String>? = null

    /** Scope a get call reads from. */
    var source: String? = null
}
