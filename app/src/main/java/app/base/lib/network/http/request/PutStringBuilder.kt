package app.base.lib.network.http.request

import app.base.lib.network.http.call.NetworkCall
import app.base.lib.network.http.call.OtherCall
import okhttp3.MediaType

/** A PUT of [content] (empty when null) as a body of [mediaType]. */
class PutStringBuilder : RequestBuilder<PutStringBuilder>() {
    var mediaType: MediaType? = null
    var content: String? = null

    override fun build(): NetworkCall {
        return NetworkCall(OtherCall("PUT", content ?: "", mediaType, requireUrl(), tag, params, headers, id))
    }
}
