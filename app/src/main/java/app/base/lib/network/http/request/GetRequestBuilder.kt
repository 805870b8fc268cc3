/*
 * Builds a GET call whose URL already carries the params in its query; requireUrl throws when url
 * is unset.
 */
package app.base.lib.network.http.request

import app.base.lib.network.http.call.GetCall
import app.base.lib.network.http.call.HttpCall
import app.base.lib.network.http.call.NetworkCall

/** A GET, the params in the URL's query. */
class GetRequestBuilder : RequestBuilder<GetRequestBuilder>() {
    override fun build(): NetworkCall {
        return NetworkCall(GetCall(HttpCall.appendParams(requireUrl(), params), tag, params, headers, id))
    }
}
