/*
 * Converts URIs in the app's configured scheme into router requests and answers questions about
 * them. The scheme is read from config once and backs the fixed tool URIs, the native-URL check,
 * landing-URL extraction and the host-based mapping in applySchemeParams. jumpFromClipboard
 * decodes a prefixed clipboard payload and forwards to its openUrl.
 */
package app.scheme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import app.util.AppUtils
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.module.base.constant.PageKey
import org.json.JSONObject

object SchemeRouter {
    @get:JvmName("lazyAppScheme")
    private val appScheme: String by lazy { AppUtils.getConfigValue("DG_APP_SCHEME") }

    fun getAppScheme(): String = appScheme

    val scanUri: Uri by lazy {
        Uri.parse("${getAppScheme()}://scan")
    }

    val cookieKitUri: Uri by lazy {
        Uri.parse("${getAppScheme()}://${PageKey.Dokit.module}/fragment_cookie_kit")
    }

    val functionKitUri: Uri by lazy {
        Uri.parse("${getAppScheme()}://${PageKey.Dokit.module}/fragment_function_kit")
    }

    @JvmStatic
    fun isNativeUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        return try {
            val parsed = Uri.parse(url) ?: return false
            // The scheme is compared case-insensitively but the host exactly, so a host of NATIVE
            // fails.
            appScheme.equals(parsed.scheme, ignoreCase = true) && parsed.host == "native"
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun jumpFromClipboard() {
        val clip = AppUtils.getClipboardText()
        // The payload must start with 10 and contain the marker; anything else leaves the
        // clipboard untouched.
        if (!clip.startsWith("10") || !clip.contains("xqbdata://")) return
        try {
            if (null == clip) return
            val content = clip.subSequence(2, clip.length).toString().trim()
            // The two-character prefix is dropped, then the marker's length is skipped, so the
            // marker must begin the trimmed text.
            val encoded = content.substring("xqbdata://".length)
            val jsonText = String(Base64.decode(encoded, Base64.NO_WRAP))
            val obj = JSONObject(jsonText)
            val target = obj.optString("openUrl")
            if (!TextUtils.isEmpty(target)) {
                DGRouter.with().url(target).forward()
            }
            // The clipboard is cleared after any successful decode, even when openUrl is empty.
            AppUtils.clearClipboard()
        } catch (e: Exception) {
            "处理剪切板跳转失败:${e.message}"
        }
    }

    @JvmStatic
    fun extractLandingUrl(schemeUrl: String?): String? {
        val parsedUri = schemeUrl?.let {
            try {
                Uri.parse(it)
            } catch (e: Exception) {
                null
            }
        }
        // landing_url is returned only for URIs in the app scheme; a parse failure or another
        // scheme gives null.
        return if (appScheme.equals(parsedUri?.scheme, ignoreCase = true) && parsedUri != null) {
            parsedUri.getQueryParameter("landing_url")
        } else {
            null
        }
    }

    @JvmStatic
    fun applySchemeParams(uri: Uri?, builder: RouterRequest.Builder?): RouterRequest.Builder? {
        uri ?: return builder
        // A URI outside the app scheme leaves the builder as given, possibly null.
        if (!appScheme.equals(uri.getScheme(), ignoreCase = true)) return builder

        // A fresh builder is seeded with every query parameter as a string only when none was
        // passed in; a supplied builder gets no parameters copied.
        val targetBuilder = builder ?: RouterRequest.Builder().putAll(
            Bundle().apply {
                uri.queryParameterNames.forEach { key ->
                    putString(key, uri.getQueryParameter(key))
                }
            }
        )

        val host = uri.host ?: return builder
        // Both open and native route to the web view page with landing_url as open_url, but only
        // open adds the single-top and clear-top flags; either one yields null without
        // landing_url.
        val updated: RouterRequest.Builder? = when (host) {
            "open" -> uri.getQueryParameter("landing_url")?.let { url ->
                targetBuilder.host(PageKey.Bridge.module)
                    .addIntentFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP,
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                    .path("fragment_web_view")
                    .putString("open_url", url)
            }

            "native" -> uri.getQueryParameter("landing_url")?.let { url ->
                targetBuilder.host(PageKey.Bridge.module)
                    .path("fragment_web_view")
                    .putString("open_url", url)
            }

            "switchTab" -> {
                val builderWithPath = targetBuilder.host(PageKey.Bridge.module)
                    .path("activity_bridge_main")
                uri.getQueryParameter("tag")?.let { tag ->
                    targetBuilder.putString("tab_tag", tag)
                }
                builderWithPath
            }

            else -> builder
        }
        // A null branch result, such as a missing landing_url, falls back to the caller's builder.
        return updated ?: builder
    }
}
