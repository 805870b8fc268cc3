package app.base.lib.network.http.callback

import app.base.lib.network.http.error.NetworkError
import okhttp3.Call
import okhttp3.Response

/**
 * Result of a NetworkCall. [convertResponse] runs on the HTTP thread for every response and its
 * value reaches [onSuccess]; [onSuccess], [onError] and [onProgress] run on the main thread.
 */
abstract class NetworkCallback {

    /** Upload progress: [progress] is the fraction sent of [total] bytes. */
    open fun onProgress(progress: Float, total: Long, id: Int) {
    }

    /** [response] is null when none came, or the response [convertResponse] failed on. */
    abstract fun onError(call: Call, response: Response?, e: NetworkError, id: Int)

    abstract fun onSuccess(response: Any?, id: Int)

    @Throws(Exception::class)
    abstract fun convertResponse(response: Response, id: Int): Any?
}
