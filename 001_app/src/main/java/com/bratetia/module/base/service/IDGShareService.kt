package com.bratetia.module.base.service

import android.content.Context

/**
 * Sharing of local files (members the media screens call).
 */
interface IDGShareService {
    /** offers the file at filePath, shown as fileName, to the share channels */
    fun shareFile(context: Context?, filePath: String?, fileName: String?)
}
