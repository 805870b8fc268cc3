/*
 * Implements the bridge's HTTP requester on top of the app's network library. enqueue and execute
 * pass the method, URL, headers and payload to builderRequest, which picks a request builder,
 * while downloadFile and uploadFile build GetCall and UploadCall objects directly. Payloads become
 * either a string body or a flat string map via parseToQueryParams, using the
 * CompositeConverterFactory converters. Asynchronous results reach bridge callbacks through
 * CallbackAdapter2, or DownloadCallbackAdapter for downloads. These adapters turn OkHttp responses
 * into BridgeRequestResp and carry the request's X-Request-ID header into success headers or
 * failure extras. execute instead blocks on the OkHttp call and builds the response itself.
 */
package com.bratetia.module.bridge.service.impl

import android.net.Uri
import android.util.Pair
import app.bridge.BridgeErrorCode
import app.bridge.request.BridgeRequester
import app.download.DownloadHandler
import app.json.convert.CompositeConverterFactory
import app.base.lib.network.http.call.GetCall
import app.base.lib.network.http.call.NetworkCall
import app.base.lib.network.http.call.UploadCall
import app.base.lib.network.http.callback.NetworkCallback
import app.base.lib.network.http.error.NetworkError
import app.base.lib.network.http.request.GetRequestBuilder
import app.base.lib.network.http.request.OtherRequestBuilder
import app.base.lib.network.http.request.PostFormBuilder
import app.base.lib.network.http.request.PostStringBuilder
import app.base.lib.network.http.request.PutFormBuilder
import app.base.lib.network.http.request.PutStringBuilder
import app.base.lib.network.http.request.RequestBuilder
import com.bratetia.library.router.annotation.ServiceAnno
import com.bratetia.module.bridge.bean.BridgeRequestResp
import com.bratetia.module.bridge.service.bean.FileUploadBean
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

@ServiceAnno(BridgeRequester::class)
class BridgeNetworkServiceImpl : BridgeRequester {

    /**
     * Adapts a bridge RequestCallback to NetworkCallback: it throttles progress, reports errors
     * that still have a response as successes, and parses every response into BridgeRequestResp.
     */
    class CallbackAdapter2(private val callback: BridgeRequester.RequestCallback) : NetworkCallback() {
        /**
         * Last whole percent reported, so repeated fractions within the same percent are dropped.
         */
        private val lastProgress = AtomicInteger()
        override fun onProgress(progress: Float, total: Long, id: Int) {
            if (callback is BridgeRequester.ProgressRequestCallback) {
                // Progress is scaled from a fraction, so 0.2549 and 0.2551 both give 25 and only
                // the first is reported; values of 100 or more pass every time, so completion is
                // never suppressed.
                val progressInt = (100 * progress).toInt()
                if (progressInt > lastProgress.get() || progressInt > 99) {
                    lastProgress.set(progressInt)
                    // 仅在进度增加或达到 100 时回调
                    callback.onProgress(progress, total)
                }
            }
        }

        /**
         * When a response exists, for example an HTTP error status, it is parsed and delivered
         * through onSuccess with its real code; only failures without any response reach onFail.
         */
        override fun onError(call: Call, response: Response?, e: NetworkError, id: Int) {
            if (response != null) {
                callback.onSuccess(parseResponse(response))
            } else {
                // 失败时带上请求头中的 X-Request-ID
                val requestIdValue = if (null == call.request().headers["X-Request-ID"]) {
                    null
                } else {
                    // Failure extras have the shape {"header": {"X-Request-ID": value}}, or are
                    // null when the request carried no such header.
                    kotlin.collections.mapOf("header" to mapOf("X-Request-ID" to call.request().headers["X-Request-ID"]))
                }
                callback.onFail(
                    e.code,
                    e.message,
                    requestIdValue,
                )
            }
        }

        override fun onSuccess(response: Any?, id: Int) {
            // The cast relies on convertResponse returning a BridgeRequestResp; any other value
            // would throw ClassCastException here.
            callback.onSuccess(response as BridgeRequestResp)
        }

        override fun convertResponse(response: Response, id: Int): Any? {
            return parseResponse(response)
        }

        fun parseResponse(response: Response): BridgeRequestResp {
            val headers = response.headers
            val headersMap: MutableMap<String, String> = LinkedHashMap()
            for (key in headers.names()) {
                val value = headers.values(key)
                // Repeated headers collapse to one entry with their values joined by ", ", e.g.
                // two Set-Cookie values become "a, b".
                val concat = value.joinToString()
                headersMap[key] = concat
            }

            // 网络请求结束之后，做一次判断
            // 如果request.header中存在X-Request-ID
            // 我们将该值更新到响应的header中
            val requestId = response.request.headers["X-Request-ID"]
            if (requestId != null) {
                // The request's id overwrites any response header stored under the same key, so
                // the caller always sees the id it sent.
                headersMap["X-Request-ID"] = requestId
            }

            var body: ResponseBody? = null
            return try {
                body = response.body
                // string() reads the whole body into memory; a null body yields a null result with
                // the status code kept.
                val string = body?.string()
                BridgeRequestResp(string, response.code, headersMap)
            } catch (e: Exception) {
                e.printStackTrace()
                // If reading the body fails, the exception message takes the body's place and the
                // real status code is kept.
                BridgeRequestResp(e.message, response.code, headersMap)
            } finally {
                try {
                    // The body is closed in every case, and errors from closing are swallowed so
                    // they cannot replace the result.
                    body?.close()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Feeds download events to a FileDownloadCallback and saves files under saveDirectory;
     * progress is forwarded without throttling.
     */
    class DownloadCallbackAdapter(
        @JvmField val callback: BridgeRequester.FileDownloadCallback,
        saveDirectory: String,
    ) : DownloadHandler(saveDirectory, null) {

        override fun onProgress(progress: Float, total: Long, id: Int) {
            callback.onProgress(progress, total)
        }

        /**
         * Unlike CallbackAdapter2, every error goes to onFail, even when a response is present.
         */
        override fun onError(call: Call, response: Response?, e: NetworkError, id: Int) {

            // 失败时带上请求头中的 X-Request-ID
            val requestIdValue = if (null == call.request().headers["X-Request-ID"]) {
                null
            } else {
                kotlin.collections.mapOf("header" to mapOf("X-Request-ID" to call.request().headers["X-Request-ID"]))
            }
            callback.onFail(
                e.code,
                e.message,
                requestIdValue,
            )
        }

        override fun onSuccess(resp: Any?, id: Int) {
            // Success data is expected as an android.util.Pair of BridgeRequestResp and File; a
            // null value gives onSuccess(null, null).
            val pair = resp as Pair<*, *>?
            callback.onSuccess(pair?.first as BridgeRequestResp?, pair?.second as File?)
        }
    }

    @Throws(IOException::class)
    private fun builderRequest(
        method: String, urlPath: String,
        headers: Map<String, String>?, data: Any?,
    ): RequestBuilder<*>? {
        // JSON is the default; any header named Content-Type in any case overrides it, and the
        // last match wins.
        var contentType = "application/json; charset=utf-8"
        headers?.forEach { (s, s2) ->
            if (s.equals("Content-Type", ignoreCase = true)) {
                contentType = s2
            }
        }
        // An unparseable content type gives a null media type.
        val mediaType = contentType.toMediaTypeOrNull()
        // Form encoding is detected by substring, so parameters after the type still match.
        val x_www_form_urlencoded = contentType.contains("x-www-form-urlencoded")

        // 数据统一转String
        val isString = data is String
        // Strings are sent as-is; other data goes through the request converter, falling back to
        // toString(), and null data stays null.
        val requestBody = when (data) {
            is String -> data
            else -> {
                CompositeConverterFactory.Holder.INSTANCE.requestConverter()?.convert(data)
                    ?: data?.toString()
            }
        }
        // The method is uppercased, so "post" and "POST" choose the same builder; GET sends data
        // only as flattened params.
        return when (method.uppercase()) {
            "GET" -> GetRequestBuilder().apply {
                params = parseToQueryParams(data)
            }

            "POST" -> {
                // 表单提交
                if (x_www_form_urlencoded && !isString) {
                    // A form body is used only when the content type is form-urlencoded and data
                    // is not already a String; string data is always sent raw.
                    PostFormBuilder().apply {
                        params = parseToQueryParams(data)
                    }
                } else {
                    PostStringBuilder().apply {
                        this.mediaType = mediaType
                        content = requestBody
                    }
                }
            }

            "PUT" -> {
                if (x_www_form_urlencoded && !isString) {
                    PutFormBuilder().apply {
                        params = parseToQueryParams(data)
                    }
                } else {
                    PutStringBuilder().apply {
                        this.mediaType = mediaType
                        content = requestBody
                    }
                }
            }

            "DELETE" -> {
                // DELETE and unknown methods send data as params with the media type set and never
                // as a string body.
                OtherRequestBuilder("DELETE").apply {
                    this.mediaType = mediaType
                    params = parseToQueryParams(data)
                }
            }

            else -> {
                // 找不到的情况
                OtherRequestBuilder(method).apply {
                    this.mediaType = mediaType
                    params = parseToQueryParams(data)
                }
            }
        }.apply {
            // Headers and URL are applied last, to whichever builder the branch chose.
            this?.headers = headers
            this?.url = urlPath
        }
    }

    /**
     * Flattens a map, a JSON string, a JSONObject or any convertible object into an
     * insertion-ordered string map; unusable input gives an empty map.
     */
    private fun parseToQueryParams(source: Any?): Map<String, String> {
        val map: MutableMap<String, String> = LinkedHashMap()
        if (source is Map<*, *>) {
            source.forEach { item ->
                if (item.key == null) return@forEach
                // Null keys are skipped, but null values become the text "null".
                map[item.key.toString()] = item.value.toString()
            }
        } else if (source is String) {
            val json =
                CompositeConverterFactory.Holder.INSTANCE.jsonResponseConverter()
                    ?.convert(source) as JSONObject?
            json?.let {
                for (item in it.keys()) {
                    // optString turns nested objects or arrays into their JSON text.
                    map[item] = it.optString(item)
                }
            }
        } else if (source is JSONObject) {
            for (item in source.keys()) {
                if (item == null) continue
                map[item] = source.optString(item)
            }
        } else {
            val composite = CompositeConverterFactory.Holder.INSTANCE
            // Other objects are serialized first, then parsed back as a JSON object so their
            // top-level fields become params.
            val body = (composite.requestConverter()?.convert(source) ?: source?.toString())
            val json =
                composite.jsonResponseConverter()?.convert(body) as JSONObject?
            json?.let {
                for (item in it.keys()) {
                    if (item == null) continue
                    map[item] = json.optString(item)
                }
            }
        }
        return map
    }

    override fun downloadFile(
        url: String,
        headers: Map<String, String>?,
        params: Map<String, Any>?,
        data: Any?,
        fileDirPath: String,
        fileDownloadCallback: BridgeRequester.FileDownloadCallback
    ) {
        // Params are appended to the URL's existing query, so …/file?a=1 with {b: 2} becomes
        // …/file?a=1&b=2; an empty map leaves the URL unchanged.
        val queryParams = parseToQueryParams(params)
        // GET请求都放到url里
        val requestUrl = queryParams.takeIf { it.isNotEmpty() }?.let {
            val uri = Uri.parse(url)
            val builder = uri.buildUpon()
            it.forEach { item ->
                builder.appendQueryParameter(item.key, item.value)
            }
            builder.build().toString()
        } ?: url
        // The same flattened params and the raw data are also passed to GetCall.
        val call = GetCall(requestUrl, data, queryParams, headers, 0)
        val networkCall = NetworkCall(call)
        networkCall.enqueue(DownloadCallbackAdapter(fileDownloadCallback, fileDirPath))
    }

    @Throws(IOException::class)
    override fun enqueue(
        method: String,
        url: String,
        headers: Map<String, String>?,
        data: Any?,
        tag: Any?,
        iEnqueueCallback: BridgeRequester.RequestCallback
    ) {
        val requestBuilder = builderRequest(method, url, headers, data)
        if (requestBuilder == null) {
            // An unsupported builder is reported as FUNCTION_NOT_EXISTS through the callback
            // instead of being thrown.
            iEnqueueCallback.onFail(
                BridgeErrorCode.FUNCTION_NOT_EXISTS.errCode,
                "不支持 $method 请求",
                null
            )
            return
        }
        // 用到requestBuilder.tag
        requestBuilder.tag = tag
        // If build() returns null, nothing is enqueued and the callback is never called.
        requestBuilder.build()?.enqueue(CallbackAdapter2(iEnqueueCallback))
    }

    /**
     * Synchronous variant that blocks the calling thread. Every failure comes back as a
     * BridgeRequestResp rather than an exception: FUNCTION_NOT_EXISTS for an unsupported method,
     * and INNER_ERROR with the exception message or the default message otherwise.
     */
    fun execute(
        method: String,
        url: String,
        headers: Map<String, String>?,
        data: Any?,
        tag: Any?,
    ): BridgeRequestResp {
        val response: Response? = try {
            val requestBuilder = builderRequest(method, url, headers, data)
                ?: return BridgeRequestResp("不支持 $method 请求", BridgeErrorCode.FUNCTION_NOT_EXISTS.errCode)
            requestBuilder.apply {
                this.tag = tag
            }.build()?.apply {
                // The callback is cleared before the underlying OkHttp call is executed directly.
                this.callback = null
            }?.okHttpCall?.execute()
        } catch (e: Exception) {
            e.printStackTrace()
            return BridgeRequestResp(e.message, BridgeErrorCode.INNER_ERROR.errCode)
        }
        if (response == null) {
            return BridgeRequestResp(BridgeErrorCode.INNER_ERROR.errMsg, BridgeErrorCode.INNER_ERROR.errCode)
        }
        val headersMap: MutableMap<String, String?> = LinkedHashMap()
        for (key in response.headers.names()) {
            // header(key) keeps only the last value of a repeated header, and unlike parseResponse
            // the request's X-Request-ID is not copied in.
            headersMap[key] = response.header(key)
        }
        var body: ResponseBody? = null
        return try {
            body = response.body
            // Only 2xx responses return their body; other statuses return a null body with the
            // real code.
            val result = if (response.isSuccessful) {
                body?.string()
            } else {
                null
            }
            BridgeRequestResp(result, response.code, headersMap)
        } catch (e: Exception) {
            e.printStackTrace()
            BridgeRequestResp(e.message, response.code, headersMap)
        } finally {
            try {
                body?.close()
            } catch (ignored: Exception) {
            }
        }
    }

    override fun uploadFile(
        url: String,
        headers: Map<String, String>?,
        params: Map<String, Any>?,
        data: Any?,
        fileUploadList: List<FileUploadBean>,
        fileUploadCallBack: BridgeRequester.ProgressRequestCallback
    ) {
        // name 为空时用 file + 序号，fileName 为空时用文件名
        val parts = mutableListOf<PostFormBuilder.FilePart>()
        val queryParams = parseToQueryParams(params)
        fileUploadList.forEachIndexed { index, fileUploadBean ->
            val name = fileUploadBean.name ?: "file$index"
            // A missing fileName falls back to the file's own name, or null if there is no file.
            val fileName = fileUploadBean.fileName ?: fileUploadBean.file?.name
            parts.add(
                PostFormBuilder.FilePart(
                    name,
                    fileName,
                    fileUploadBean.file,
                    fileUploadBean.mimeType
                )
            )
        }
        val call = UploadCall(url, data, queryParams, headers, parts, 0)
        val networkCall = NetworkCall(call)
        // The callback is a ProgressRequestCallback, so upload progress is throttled to
        // whole-percent steps by CallbackAdapter2.
        networkCall.enqueue(CallbackAdapter2(fileUploadCallBack))
    }

}
