package com.bratetia.module.bridge.service.bean

import java.io.File

/**
 * One file part of a multipart upload: the file, the name it is sent under, the form field name
 * and its MIME type.
 */
class FileUploadBean {
    var file: File? = null
    var fileName: String? = null
    var name: String? = null
    var mimeType: String? = null
}
