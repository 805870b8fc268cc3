package com.bratetia.module.network

import app.auth.network.AuthInterceptor
import app.bridge.inject.CookieSyncInterceptor
import com.bratetia.module.network.interceptor.BridgeCookieAddInterceptor
import com.bratetia.module.network.interceptor.CommonHeaderInterceptor
import com.bratetia.module.network.interceptor.CookieSaveInterceptor
import com.bratetia.module.network.interceptor.JWTHeaderInterceptor
import com.bratetia.module.network.interceptor.TimeOutInterceptor
import com.bratetia.module.network.interceptor.TimestampInterceptor
import java.net.CookieManager
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * The app's OkHttp clients. Both add the DG-* headers and the dg-app-key/dg-app-auth JWT (unless a
 * JSONObject tag says need_header/need_jwt false), retry once with a corrected clock on errcode
 * 52004, apply a tag's timeouts, and send and keep cookies in [javaNetCookieStore]. The bridge
 * client, which serves the pages' requests and the SSO API, also copies Set-Cookie into the
 * WebView's cookies and refreshes an expired SSO session (AuthInterceptor).
 */
object DGOkHttpManager {

    /**
     * The cookies every app and bridge request shares, in memory for the process.
     */
    val javaNetCookieStore: CookieStore = CookieManager().cookieStore

    /**
     * Forgets every stored cookie (logout).
     */
    fun removeAllCookie(): Boolean {
        return javaNetCookieStore.removeAll()
    }

    /**
     * Keeps a page's cookies of [domain], as a WebView's cookie manager gives them ("a=1; b=2"),
     * for the requests to that host (saveCookies).
     */
    fun addPageCookies(domain: String, cookies: String?) {
        cookies?.split(";")?.forEach {
            val pair = it.trim().split("=", limit = 2)
            if (pair.size == 2) {
                javaNetCookieStore.add(URI("http", domain, null, null), HttpCookie(pair[0], pair[1]))
            }
        }
    }

    // The header and retry interceptors run once per call; the cookie ones on every network hop,
    // so a redirect's Set-Cookie is kept and sent on.
    private val appClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(CommonHeaderInterceptor())
            .addInterceptor(JWTHeaderInterceptor())
            .addInterceptor(JsonTimestampInterceptor())
            .addInterceptor(TimeOutInterceptor())
            .addNetworkInterceptor(BridgeCookieAddInterceptor())
            .addNetworkInterceptor(CookieSaveInterceptor())
            .build()
    }

    /**
     * [TimestampInterceptor] reads a body as text and rebuilds it from that text, so it is handed
     * only answers that begin as a JSON object; any other body (a download) passes byte for byte.
     */
    private class JsonTimestampInterceptor : Interceptor {
        private val timestampInterceptor = TimestampInterceptor()

        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            if (response.peekBody(1).string() != "{") {
                return response
            }
            var answered = false
            return timestampInterceptor.intercept(object : Interceptor.Chain by chain {
                override fun proceed(request: Request): Response {
                    if (answered) {
                        return chain.proceed(request)
                    }
                    answered = true
                    return response
                }
            })
        }
    }

    private val bridgeClient: OkHttpClient by lazy {
        appClient.newBuilder()
            .addInterceptor(AuthInterceptor())
            .addNetworkInterceptor(CookieSyncInterceptor())
            .build()
    }

    /**
     * The client of the app's own API (config, version, …).
     */
    fun appOkHttpClient(): OkHttpClient {
        return appClient
    }

    /**
     * The client of the pages' requests and the SSO API; shares the app client's connections.
     */
    fun bridgeOkHttpClient(): OkHttpClient {
        return bridgeClient
    }
}
