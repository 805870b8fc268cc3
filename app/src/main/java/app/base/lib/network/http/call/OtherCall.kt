package app.base.lib.network.http.call

import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Any [method]: [content] as a body of [mediaType]; without content, a method that needs a body
 * sends the params as a form, any other (DELETE, HEAD, …) in the query.
 */
class OtherCall(
    val method: String, val content: String?, val mediaType: MediaType?,
    url: String, tag: Any?, params: Map<String, String>?, headers: Map<String, String>?, id: Int
) : HttpCall(
    if (content == null && !requiresBody(method)) appendParams(url, params) else url,
    tag, params, headers, id
) {

    override fun buildRequestBody(): RequestBody? {
        if (content != null) {
            return content.toRequestBody(mediaType)
        }
        if (requiresBody(method)) {
            val form = FormBody.Builder()
            params?.forEach { (name, value) -> form.add(name, value) }
            return form.build()
        }
        return null
    }

    override fun buildRequest(builder: Request.Builder, body: RequestBody?): Request {
        return builder.method(method, body).build()
    }

    companion object {
        /** The methods OkHttp sends only with a body. */
        private fun requiresBody(method: String): Boolean =
            method == "POST" || method == "PUT" || method == "PATCH" || method == "PROPPATCH" || method == "REPORT"
    }
}
