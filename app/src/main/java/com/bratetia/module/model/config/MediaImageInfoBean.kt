package com.bratetia.module.model.config

/**
 * An image file the media service produced: its app-scheme path, local path, byte size and pixel
 * size.
 */
class MediaImageInfoBean {
    var schemeFilePath: String? = null
    var filePath: String? = null
    var size: Long = 0
    var width: Int = 0
    var height: Int = 0
}
