/*
 * Sends an HTTP request for a page through the BridgeRequester service and answers asynchronously
 * through RequestCallback. run reads the url, the method (default "get"), the headers and the body
 * from the parameter object. It can then adjust header flags and decode a Base64 string body
 * before enqueueing. An empty or missing url fails at once with NON_EMPTY_PARAMETER.
 */
package app.bridge.functions.network

import android.util.Base64
import android.webkit.WebSettings
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.bridge.request.BridgeRequester
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.service.DGServiceManager
import org.json.JSONObject

class RequestFunction : BaseJSFunction<JSONObject>() {
    /**
     * Read lazily once per instance from WebView's default user agent, using the application
     * context.
     */
    private val userAgent by lazy {
        WebSettings.getDefaultUserAgent(FrameworkFacade.platform.app)
    }

    override fun run(source: IBridgeSource, param: JSONObject, callback: IJSFunctionCallback) {
        val url = param.optString("url")
        val needPureHeaders = param.optBoolean("needPureHeaders", false)
        val needBase64Decode = param.optBoolean("needBase64Decode", false)
        val method = param.optString("method", "get")
        if (url.isEmpty()) {
            callback.onFail(BridgeErrorCode.NON_EMPTY_PARAMETER.errCode, "url不可为空")
            return
        }
        val headersMap = mutableMapOf<String, String>()
        // Each header value goes through optString, so non-string JSON values are sent in their
        // string form.
        param.optJSONObject("header")?.let {
            for (key in it.keys()) {
                val value = it.optString(key)
                headersMap[key] = value
            }

        }
        // The flags are written into param itself, which is also passed to enqueue, so the
        // requester sees need_header and need_jwt set to false. A User-Agent the caller supplied
        // is kept; the default fills it only when absent.
        if (needPureHeaders) {
            param.put("need_header", false)
            param.put("need_jwt", false)
            if (!headersMap.containsKey("User-Agent")) {
                headersMap["User-Agent"] = userAgent
            }
        }
        // The body is taken as a JSON object first, then a JSON array, then a string, which is an
        // empty string when data is missing.
        var body: Any = param.optJSONObject("data") ?: param.optJSONArray("data")
        ?: param.optString("data")
        if (needBase64Decode && body is String) {
            var encodedData = body
            // For input shaped like "prefix,payload", only the text between the first and second
            // comma is decoded; anything after a second comma is dropped.
            if (encodedData.contains(",")) {
                encodedData = encodedData.split(",")[1]
            }
            // Invalid Base64 and an empty decode result both leave the original string as the
            // body.
            try {
                val decode = Base64.decode(encodedData, Base64.DEFAULT)
                if (decode.isNotEmpty()) {
                    // The decoded text is sent as the body.
                    body = String(decode)
                }
            } catch (e: Exception) {

            }
        }
        val requester = DGServiceManager.get(BridgeRequester::class.java)
        requester?.enqueue(
            method, url, headersMap, body, param,
            RequestCallback(callback)
        )
    }

    override fun funcName(): String {
        return "request"
    }

}
