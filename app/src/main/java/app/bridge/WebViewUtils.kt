/*
 * Holds helpers for a web container: choosing its fragment, cleaning page titles and testing URLs
 * against Adblock-style wildcard rules. matchesUrlRule and matchesAnyRule turn rules into regexes
 * through wildcardToRegex, then match the whole URI. filterTitle uses decodeUrl, and
 * getWebFragmentName uses isUseX5WebKit, which reads preferences and config on each call.
 */
package app.bridge

import android.text.TextUtils
import android.util.LruCache
import android.util.Pair
import app.log.Logger
import app.util.AppUtils
import app.storage.CacheManager
import com.bratetia.library.router.impl.application.DGModuleManager
import java.net.URLDecoder
import java.util.regex.Pattern

object WebViewUtils {

    /**
     * Android's LruCache counts each entry as size 1 unless sizeOf is overridden, so this limit
     * caps the number of entries.
     */
    val cache = LruCache<String, String>(2097152)

    /**
     * 根据配置获取当前需要的适配fragment
     */
    fun getWebFragmentName(): String {
        val isUseX5 = isUseX5WebKit()
        // The X5 name is returned only when X5 is preferred and the bridge-x5 module is
        // registered; if either is missing, the default fragment is used.
        if (isUseX5 && DGModuleManager.getInstance().isRegistered("bridge-x5")) {
            return "fragment_x5_web_view"
        }
        return "fragment_def_web_view"
    }

    /**
     * 修复部分 URL 转义字符解析错误
     */
    fun decodeUrl(url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        // URLDecoder also turns '+' into a space. A malformed escape such as a lone '%' throws,
        // and the input is then logged and returned unchanged.
        return try {
            URLDecoder.decode(url, "UTF-8");
        } catch (e: Exception) {
            Logger.log("decodeUrl failed" + url);
            url;
        }
    }

    /**
     * @return 标题为空时返回空串，标题与URL相同时返回null，否则返回原标题
     */
    fun filterTitle(webTitle: String?, url: String): String? {
        if (webTitle == null || webTitle.isEmpty()) {
            return "";
        }
        // 去掉协议前缀
        var targetUrl = if (url.startsWith("https://")) {
            url.substring("https://".length)
        } else {
            url
        }
        if (targetUrl.startsWith("http://")) {
            targetUrl = targetUrl.substring("http://".length)
        }
        if (targetUrl.startsWith("file:///")) {
            targetUrl = targetUrl.substring("file:///".length)
        }
        if (TextUtils.equals(webTitle, url)) {
            // 格式相同直接return，不匹配
            return null
        }
        try {
            if (!TextUtils.isEmpty(webTitle)) {
                val decodeTitle = decodeUrl(webTitle)
                if (TextUtils.equals(decodeTitle, decodeUrl(targetUrl))) {
                    Logger.log("匹配到标题与URL相同：", webTitle)
                    return null
                } else if (TextUtils.equals(decodeTitle, decodeUrl(url))) {
                    Logger.log("匹配到标题与URL相同：", webTitle)
                    return null
                }
            }
        } catch (e: Exception) {
            Logger.logError(e, "匹配title错误")
        }
        return webTitle
    }

    /**
     * 1.是否使用x5WebKit
     * 2.只有app壳加载了bridge-x5 才有效
     */
    fun isUseX5WebKit(): Boolean {
        // The dev_app_use_x5_webkit preference wins when it is set; otherwise the default is true
        // only if the BRIDGE_WEB_KIT_TYPE config equals x5 in any letter case.
        return CacheManager.getPreferences().getBoolean(
            "dev_app_use_x5_webkit", "x5".equals(
                AppUtils.getConfig("BRIDGE_WEB_KIT_TYPE"), true
            )
        )
    }

    fun matchesUrlRule(pattern: String?, uri: CharSequence?): Boolean {
        if (pattern == null || pattern.isEmpty()) return false
        if (uri == null || uri.isEmpty()) return false
        try {
            // Pattern.matches needs the whole uri to match. An @@ rule inverts the result, and any
            // exception, such as a regex that fails to compile, gives false.
            return if (pattern.startsWith("@@")) {
                // 黑名单
                !Pattern.matches(wildcardToRegex(pattern.substring(2)), uri)
            } else {
                Pattern.matches(wildcardToRegex(pattern), uri)
            }
        } catch (e: Exception) {
            return false
        }
    }

    fun matchesAnyRule(patterns: List<String>?, uri: CharSequence?): Boolean {
        if (patterns == null || patterns.isEmpty()) return false
        if (uri == null || uri.isEmpty()) return false
        // Trims each rule, skips empty ones, and sorts the rest into block (@@) and allow lists,
        // converting each to a regex up front.
        val filterStringList = arrayListOf<Pair<List<String>, List<String>>>().apply {
            val blackStringList = arrayListOf<String>()
            val whiteStringList = arrayListOf<String>()
            patterns.forEach {
                if (TextUtils.isEmpty(it)) {
                    return@forEach
                }
                val pattern = it.trim { c -> c <= ' ' }
                if (pattern.startsWith("@@")) {
                    // 黑名单
                    blackStringList.add(wildcardToRegex(pattern.substring(2)))
                } else {
                    // 白名单
                    whiteStringList.add(wildcardToRegex(pattern))
                }
            }
            add(Pair(blackStringList, whiteStringList))
        }
        try {
            filterStringList.forEach {
                it.first.forEach { blockRegex ->
                    // 黑名单
                    if (Pattern.matches(blockRegex, uri)) {
                        return false
                    }
                }
                it.second.forEach { allowRegex ->
                    // 白名单
                    if (Pattern.matches(allowRegex, uri)) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            return false
        }
        // Reached when nothing matched, including when only block rules were given.
        return false
    }

    /**
     * 将 Adblock 通配符语法转换为正则表达式
     */
    fun wildcardToRegex(pattern: String?): String {
        if (pattern == null || pattern.isEmpty()) return ""
        var ruleStr = pattern.trim { it <= ' ' }
        // Traced example: '*ads*' loses both stars to become 'ads', gains '.*' in front and '.*'
        // behind, and ends as '.*ads.*'.
        if (ruleStr.startsWith("*")) {
            ruleStr = ruleStr.substring(1)
        }
        // A trailing '.*' is kept as an existing regex wildcard.
        if (ruleStr.endsWith("*") && !ruleStr.endsWith(".*")) {
            ruleStr = ruleStr.substring(0, ruleStr.length - 1)
        }
        if (ruleStr.startsWith(".") && ruleStr.startsWith(".*")) {
            // .*example.com -> .*[.]*example.com
            ruleStr = ".*[.]${ruleStr.substring(1)}"
        } else if (ruleStr.startsWith("|")) {
            // |https://example.com -> ^https://example.com
            ruleStr = "^${ruleStr.substring(1)}"
        } else if (!ruleStr.startsWith(".*")) {
            // /example --> .*/example 前缀匹配
            ruleStr = ".*$ruleStr"
        }
        if (ruleStr.endsWith("|")) {
            // exmaple.com/ads| -> exmaple.com/ads$ 后缀匹配
            ruleStr = "${ruleStr.substring(0, ruleStr.length - 1)}\$"
        } else if (ruleStr.endsWith(".")) {
            // exmaple. -> exmaple.[.].* 精确匹配
            ruleStr = "$ruleStr[.].*"
        } else if (!ruleStr.endsWith(".*")) {
            // www.a.b -> www.a.b.* 前缀匹配
            ruleStr = "$ruleStr.*"
        }
        return ruleStr
    }
}
