package app.base.lib.network.http.request

import app.base.lib.network.http.call.NetworkCall

/**
 * What a request is built from (the okhttputils design's OkHttpRequestBuilder); [build] gives the
 * call to enqueue or execute.
 */
abstract class RequestBuilder<T : RequestBuilder<T>> {
    var url: String? = null
    var tag: Any? = null
    var headers: Map<String, String>? = null
    var params: Map<String, String>? = null
    var id: Int = 0

    abstract fun build(): NetworkCall

    protected fun requireUrl(): String = requireNotNull(url) { "url can not be null." }
}
