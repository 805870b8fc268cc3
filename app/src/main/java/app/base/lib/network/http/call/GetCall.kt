package app.base.lib.network.http.call

import okhttp3.Request
import okhttp3.RequestBody

/**
 * A GET of [url] as given: the params are already in its query (GetRequestBuilder puts them
 * there).
 */
class GetCall(
    url: String, tag: Any?, params: Map<String, String>?, headers: Map<String, String>?, id: Int
) : HttpCall(url, tag, params, headers, id) {

    override fun buildRequestBody(): RequestBody? = null

    override fun buildRequest(builder: Request.Builder, body: RequestBody?): Request {
        return builder.get().build()
    }
}
