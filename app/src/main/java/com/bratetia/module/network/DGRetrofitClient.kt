/*
 * Both Retrofit instances are built lazily, so their settings are read at the first getter call
 * and not when the object loads. In each setting an empty value counts as unset. Both get the same
 * converter and call-adapter chain, which Retrofit tries in the order added: the biz factories see
 * each type first, then the LiveData ones, and Gson last.
 */
package com.bratetia.module.network

import app.util.AppUtils
import com.bratetia.module.network.biz.BizLiveDataCallAdapterFactory
import com.bratetia.module.network.biz.BizLiveDataConverterFactory
import com.bratetia.module.network.retrofit.global.LiveDataCallAdapterFactory
import com.bratetia.module.network.retrofit.global.LiveDataConverterFactory
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit for the app's API and for the bridge (SSO) API. Base URLs come from a system property,
 * else the manifest meta-data; the bridge one falls back to the app one.
 */
object DGRetrofitClient {

    const val APP_BASE_URL_META_DATA = "DG_APP_BASE_URL"
    const val APP_BASE_URL_PROPERTY = "dg.app.base.url"
    const val BRIDGE_BASE_URL_META_DATA = "DG_BRIDGE_BASE_URL"
    const val BRIDGE_BASE_URL_PROPERTY = "dg.bridge.base.url"

    /**
     * Renames the generated getter to appRetrofit(), since getAppRetrofit() is declared below and
     * the two would clash on the JVM.
     */
    @get:JvmName("appRetrofit")
    val appRetrofit: Retrofit by lazy {
        build(appBaseUrl(), DGOkHttpManager.appOkHttpClient())
    }

    private val bridgeRetrofitLazy: Lazy<Retrofit> = lazy {
        // Falls back to appBaseUrl(), which throws IllegalStateException when that is unset too.
        // Kotlin's lazy keeps no failed result, so a later call tries again.
        build(setting(BRIDGE_BASE_URL_PROPERTY, BRIDGE_BASE_URL_META_DATA) ?: appBaseUrl(),
            DGOkHttpManager.bridgeOkHttpClient())
    }

    fun getAppRetrofit(): Retrofit {
        return appRetrofit
    }

    fun getBridgeRetrofit(): Retrofit {
        return bridgeRetrofitLazy.value
    }

    private fun build(baseUrl: String, client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(client)
            .addConverterFactory(BizLiveDataConverterFactory.create())
            .addConverterFactory(LiveDataConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(BizLiveDataCallAdapterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
            .build()
    }

    private fun appBaseUrl(): String {
        return setting(APP_BASE_URL_PROPERTY, APP_BASE_URL_META_DATA)
            ?: throw IllegalStateException("no base URL: set meta-data $APP_BASE_URL_META_DATA or -D$APP_BASE_URL_PROPERTY")
    }

    private fun setting(property: String, metaData: String): String? {
        val value = System.getProperty(property)
        if (!value.isNullOrEmpty()) {
            return value
        }
        // An empty meta-data value maps to null, so the caller falls back to the app URL or
        // throws.
        return AppUtils.getMetaData(metaData).ifEmpty { null }
    }
}
