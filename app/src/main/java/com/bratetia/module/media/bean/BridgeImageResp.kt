package com.bratetia.module.media.bean

import androidx.annotation.Keep

/**
 * An image handed back to the page: its app-scheme path, size in bytes, pixel size and, when a
 * JWT was asked for, the token.
 */
@Keep
class BridgeImageResp(
    val path: String?,
    val size: Long,
    val width: Int,
    val height: Int,
    val token: String? = null
)
