package app.base.lib.network.http.request

import app.base.lib.network.http.call.NetworkCall
import app.base.lib.network.http.call.UploadCall

/** A PUT of the params as a url-encoded form. */
class PutFormBuilder : RequestBuilder<PutFormBuilder>() {
    override fun build(): NetworkCall {
        return NetworkCall(UploadCall(requireUrl(), tag, params, headers, emptyList(), id, "PUT"))
    }
}
