package app.update.api

import com.bratetia.module.network.biz.BizResult
import com.bratetia.module.upgrade.bean.AppVersionBean
import retrofit2.Call
import retrofit2.http.GET

/**
 * The app API's version check; answers the latest published version of this app.
 */
interface VersionApi {
    @GET("app/version/check")
    fun checkVersion(): Call<BizResult<AppVersionBean>>
}
