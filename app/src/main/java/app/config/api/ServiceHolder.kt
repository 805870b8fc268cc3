/*
 * Creates the config service from the shared Retrofit client once, on first access.
 */
package app.config.api

import com.bratetia.module.network.DGRetrofitClient

class ServiceHolder {
    val apiService: ConfigService by lazy {
        DGRetrofitClient.appRetrofit.create(ConfigService::class.java)
    }
}
