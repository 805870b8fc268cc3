package app.common.library.webview.x5

import okhttp3.OkHttpClient

/**
 * Keeps the OkHttpClient handed to the X5 web layer by the bridge-x5 module at start.
 */
object X5HttpBridge {

    @Volatile
    private var httpClient: OkHttpClient? = null

    @JvmStatic
    fun setHttpClient(client: OkHttpClient) {
        httpClient = client
    }
}
