package com.bratetia.module.bridge.service.bean

import java.io.File

/**
 * A file to upload: form field [name], [fileName] sent for it, the [file] and its [mimeType].
 */
class FileUploadBean {
    var name: String? = null
    var fileName: String? = null
    var file: File? = null
    var mimeType: String? = null
}
