/*
 * Lazily creates the VersionApi service from the app Retrofit client on first access.
 */
package app.update.api

import com.bratetia.module.network.DGRetrofitClient

class UpgradeApiHolder {
    val appUpgradeService: VersionApi by lazy { DGRetrofitClient.getAppRetrofit().create(VersionApi::class.java) }
}
