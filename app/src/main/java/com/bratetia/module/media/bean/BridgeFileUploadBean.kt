package com.bratetia.module.media.bean

import androidx.annotation.Keep

/**
 * One file of an upload: its app-scheme path, the form field name and its MIME type.
 */
@Keep
class BridgeFileUploadBean {
    var filePath: String? = null
    var name: String? = null
    var mimeType: String? = null
}
