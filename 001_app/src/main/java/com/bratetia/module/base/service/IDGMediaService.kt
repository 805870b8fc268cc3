package com.bratetia.module.base.service

import android.content.Context
import android.graphics.Bitmap
import com.bratetia.module.model.config.MediaImageInfoBean

/**
 * Media files and their app-scheme paths (members the web pages call).
 */
interface IDGMediaService {
    /** whether the path is in the app's local file scheme */
    fun isCustomScheme(path: String?): Boolean

    /** the local file path of an app-scheme path; null when it maps to none */
    fun toFilePath(schemePath: String?): String?

    /** the app's cache directory for the type (an Environment.DIRECTORY_* name) */
    fun cacheDir(type: String): String?

    /** the app-scheme path of a local file path */
    fun toSchemePath(path: String?): String?

    /** the window of the context's activity drawn into a bitmap; null when it cannot be */
    fun screenShot(context: Context): Bitmap?

    /** a new path in the image cache for a file of the type ("jpg", "png") */
    fun generateCacheImagePath(type: String = "jpg"): String

    /** opens the image editor on the file; the edited image reaches the callback */
    fun doodleImage(context: Context, filePath: String, callback: IDGServiceCallback<MediaImageInfoBean?, Any?>)
}
