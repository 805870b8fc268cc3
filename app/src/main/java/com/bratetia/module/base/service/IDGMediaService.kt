package com.bratetia.module.base.service

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.bratetia.module.model.config.MediaImageInfoBean
import java.io.File

/**
 * Media files and their app-scheme paths (members the web pages call).
 */
interface IDGMediaService {
    /** sets up the cache and files directories; called once when the service is created */
    fun init(context: Context)

    /** the cache directory for a type such as Environment.DIRECTORY_PICTURES, created on demand */
    fun cacheDir(type: String): String

    /** the files directory for a type such as Environment.DIRECTORY_DOWNLOADS, created on demand */
    fun fileDir(type: String): String

    /** a new image path in the pictures cache, with the given extension */
    fun generateCacheImagePath(type: String = "jpg"): String

    /** the known directories, by scheme key */
    fun mediaDirs(): MutableMap<String, String>

    /** a bitmap of the activity's window; null for other contexts */
    fun screenShot(context: Context): Bitmap?

    /** whether the path is in the app's local file scheme */
    fun isCustomScheme(path: String?): Boolean

    /** the local file path of an app-scheme path; null when it maps to none */
    fun toFilePath(schemePath: String?): String?

    /** the app-scheme path of a local file path */
    fun toSchemePath(path: String?): String?

    fun toSchemePath(file: File): String?

    /** a Uri other apps may open (FileProvider from N); null for a missing file */
    fun toSystemUri(file: File): Uri?

    /** opens the image editor on the file; the edited image reaches the callback */
    fun doodleImage(context: Context, filePath: String, callback: IDGServiceCallback<MediaImageInfoBean?, Any?>)
}
