package com.bratetia.module.media.bean

import androidx.annotation.Keep

/**
 * A file handed back to the page: app-scheme path, name and size in bytes.
 */
@Keep
class BridgeFileResp(val path: String?, val name: String?, val size: Long)
