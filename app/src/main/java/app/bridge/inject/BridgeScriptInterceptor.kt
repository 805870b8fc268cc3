/*
 * Injects configured scripts into bridge pages. It reads the page path from a WebViewHost source
 * and loads a JavaScript template from the app assets, which is cached after the first successful
 * read. For each inject entry whose rule matches the path, it fills the template with a key and
 * the inject URL and evaluates the result through the chain's evaluator. Every exit, early or
 * normal, hands control to the next interceptor through chain.proceed, and the method returns that
 * call's result.
 */
package app.bridge.inject

import app.bridge.WebViewHost
import app.bridge.WebViewUtils
import app.log.Logger
import app.util.AppUtils
import com.bratetia.bridge.core.interfaces.IBridgeInterceptor
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGConfigService
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class BridgeScriptInterceptor : IBridgeInterceptor {

    override fun intercept(chain: IBridgeInterceptor.Chain): Boolean {
        val bridgeEvaluator = chain.bridgeEvaluator()
        val configService = DGServiceManager.get(IDGConfigService::class.java)
        // A missing config service or inject list only skips injection; the chain still proceeds.
        configService ?: return chain.proceed(bridgeEvaluator)

        val injectDataList = configService.injectList ?: return chain.proceed(bridgeEvaluator)

        val pagePath = if (chain.bridgeSource is WebViewHost) {
            (chain.bridgeSource as WebViewHost).pagePath()
        } else {
            ""
        }
        // A source that is not a WebViewHost gets an empty path, so it always skips injection.
        if (pagePath.isNullOrEmpty()) {
            return chain.proceed(bridgeEvaluator)
        }

        val context = chain.bridgeSource.context()
        val fileName = "bratetia/bridge/dg_inject_script.js"
        var jsCode: String? = WebViewUtils.cache.get(fileName)
        // An empty cached string counts as a miss, so the asset is read again.
        if (jsCode.isNullOrEmpty()) {
            var inputStream: InputStream? = null
            jsCode = null
            try {
                inputStream = context.assets.open(fileName)
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                val stringBuilder = StringBuilder()
                var line: String?
                do {
                    line = bufferedReader.readLine()
                    // lines holding only a JS comment are left out
                    if (line != null && !line.matches("^\\s*//.*".toRegex())) {
                        stringBuilder.append(line)
                    }
                } while (line != null)
                bufferedReader.close()
                inputStream.close()
                jsCode = stringBuilder.toString()
                WebViewUtils.cache.put(fileName, jsCode)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        // Past this point jsCode is non-null; it may still be empty if every line was dropped.
        jsCode ?: return chain.proceed(bridgeEvaluator)
        for (bean in injectDataList) {
            val injectUrl = bean.getInjectUrl()
            if (injectUrl.isNullOrEmpty()) {
                continue
            }
            // Each entry is checked on its own, so several matching entries each inject their own
            // script.
            if (WebViewUtils.matchesUrlRule(bean.getPattern(), pagePath)) {
                var url = injectUrl
                if (!pagePath.startsWith("http", true)) {
                    // protocol-relative address
                    if (url.startsWith("//")) {
                        url = "https:${url}"
                    }
                }
                // The template is a Java format string filled with the key first and the URL
                // second. Any literal percent sign in the asset must be written as %%.
                val callJs = String.format(jsCode, AppUtils.urlKey(url), url)
                bridgeEvaluator.callJs(callJs)
                Logger.log("---->匹配注入url:%s, injectUrl:%s, js:%s", pagePath, url, callJs)
            }
        }

        return chain.proceed(bridgeEvaluator)
    }
}
