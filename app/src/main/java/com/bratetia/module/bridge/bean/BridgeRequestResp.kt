package com.bratetia.module.bridge.bean

/**
 * What a page's request gets back: the body text, the HTTP status and the response headers
 * (repeated ones joined), or an error text with an error code.
 */
data class BridgeRequestResp @JvmOverloads constructor(
    val data: String?,
    val statusCode: Int,
    val header: Map<String, String?>? = null
)
