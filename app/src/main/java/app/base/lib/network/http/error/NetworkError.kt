package app.base.lib.network.http.error

/**
 * Why a request failed: the HTTP status when the server answered, else [NO_RESPONSE], and a
 * message.
 */
class NetworkError(val code: Int, override val message: String) : Exception(message) {
    companion object {
        /** The code when no response came (connection, timeout, cancel). */
        const val NO_RESPONSE = -1
    }
}
