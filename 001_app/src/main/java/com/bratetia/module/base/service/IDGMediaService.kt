package com.bratetia.module.base.service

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
}
