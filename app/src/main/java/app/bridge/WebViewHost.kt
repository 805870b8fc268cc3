/*
 * Defines what a web page container must offer bridge code: URL loading, back navigation, reload,
 * view capture as a bitmap, and control of cache, cookies and the navigation bar.
 */
package app.bridge

import android.graphics.Bitmap
import android.os.Bundle
import com.bratetia.library.uikit.DGNavigationBar

/**
 * Web页面容器接口
 */
interface WebViewHost {
    fun getUrlLoader(): UrlLoader?
    fun captureView(fullScreen: Boolean): Bitmap?
    fun goBack(): Boolean
    fun clearCache(disk: Boolean)
    fun updateArguments(arguments: Bundle?)
    fun pagePath(): String?
    fun syncCookieToNative(cookies: List<String>?)
    fun clearCookie()
    fun getNavigationBar(): DGNavigationBar?
    fun isScreenOrientationState(): Boolean
    fun isAllowBackPressed(): Boolean
    fun reload(bypassCache: Boolean)
}
