package com.bratetia.module.bridge.bean

import androidx.annotation.Keep

/**
 * A bridge HTTP answer as the page gets it: body text, status code and headers.
 */
@Keep
class BridgeRequestResp(
    val data: String?,
    val statusCode: Int,
    val header: Map<String, String>? = emptyMap()
)
