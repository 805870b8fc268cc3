package app.base.lib.network.http.call

import app.base.lib.network.http.callback.NetworkCallback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody

/**
 * One request's definition (the okhttputils design's OkHttpRequest): URL, OkHttp tag (read by
 * the client's interceptors), params, headers and an id handed back to the callback.
 */
abstract class HttpCall(
    val url: String,
    val tag: Any?,
    val params: Map<String, String>?,
    val headers: Map<String, String>?,
    val id: Int
) {
    protected abstract fun buildRequestBody(): RequestBody?

    /** Lets a call report the progress of its body to [callback]. */
    protected open fun wrapRequestBody(body: RequestBody, callback: NetworkCallback?): RequestBody = body

    protected abstract fun buildRequest(builder: Request.Builder, body: RequestBody?): Request

    fun generateRequest(callback: NetworkCallback?): Request {
        val builder = Request.Builder().url(url).tag(tag)
        headers?.forEach { (name, value) -> builder.addHeader(name, value) }
        val body = buildRequestBody()?.let { wrapRequestBody(it, callback) }
        return buildRequest(builder, body)
    }

    companion object {
        /** [url] with [params] added to its query. */
        fun appendParams(url: String, params: Map<String, String>?): String {
            if (params.isNullOrEmpty()) {
                return url
            }
            val builder = url.toHttpUrl().newBuilder()
            params.forEach { (name, value) -> builder.addQueryParameter(name, value) }
            return builder.build().toString()
        }
    }
}
