package app.base.lib.network.http.call

import app.base.lib.network.http.callback.NetworkCallback
import app.base.lib.network.http.error.NetworkError
import app.http.LocationCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Runs a [call] on the HTTP layer's client (the okhttputils design's RequestCall). The OkHttp
 * call is made on first use of [okHttpCall], with the [callback] set then (its upload progress).
 */
class NetworkCall(val call: HttpCall) {

    var callback: NetworkCallback? = null

    val okHttpCall: Call by lazy {
        LocationCallback.getInstance().okHttpClient.newCall(call.generateRequest(callback))
    }

    /**
     * Sends the request. Every response goes through the callback's convertResponse on the HTTP
     * thread, then to onSuccess; no response, or a failed conversion, to onError.
     */
    fun enqueue(callback: NetworkCallback?) {
        this.callback = callback
        val executor = LocationCallback.getInstance().executor
        val id = call.id
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                executor.execute {
                    callback?.onError(call, null, NetworkError(NetworkError.NO_RESPONSE, e.message ?: e.toString()), id)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (callback == null) {
                    response.close()
                    return
                }
                val result = try {
                    callback.convertResponse(response, id)
                } catch (e: Exception) {
                    executor.execute {
                        try {
                            callback.onError(call, response, NetworkError(response.code, e.message ?: e.toString()), id)
                        } finally {
                            response.close()
                        }
                    }
                    return
                }
                response.close()
                executor.execute { callback.onSuccess(result, id) }
            }
        })
    }
}
