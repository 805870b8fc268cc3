package com.bratetia.module.base.service

import android.content.Context

/**
 * Sharing of local files (members the app calls).
 */
interface IDGShareService {
    /**
     * Shows the share panel for the file at filePath; fileName names it to the receiving app.
     */
    fun shareFile(context: Context?, filePath: String?, fileName: String?)
}
