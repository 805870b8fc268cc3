package app.base.lib.network.http.request

import app.base.lib.network.http.call.NetworkCall
import app.base.lib.network.http.call.OtherCall
import okhttp3.MediaType

/**
 * Any [method] with params: a form for the methods that need a body, else in the query
 * (DELETE, HEAD, …).
 */
class OtherRequestBuilder(val method: String) : RequestBuilder<OtherRequestBuilder>() {
    var mediaType: MediaType? = null

    override fun build(): NetworkCall {
        return NetworkCall(OtherCall(method, null, mediaType, requireUrl(), tag, params, headers, id))
    }
}
