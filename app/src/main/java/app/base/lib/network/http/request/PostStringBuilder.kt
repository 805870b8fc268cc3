package app.base.lib.network.http.request

import app.base.lib.network.http.call.NetworkCall
import app.base.lib.network.http.call.OtherCall
import okhttp3.MediaType

/** A POST of [content] (empty when null) as a body of [mediaType]. */
class PostStringBuilder : RequestBuilder<PostStringBuilder>() {
    var mediaType: MediaType? = null
    var content: String? = null

    override fun build(): NetworkCall {
        return NetworkCall(OtherCall("POST", content ?: "", mediaType, requireUrl(), tag, params, headers, id))
    }
}
