/*
 * Declares the Retrofit endpoints for single sign-on login, user info, token refresh and logout.
 * Each method returns an unexecuted Call, so the caller decides whether to run it or enqueue it.
 */
package app.auth.api

import com.bratetia.module.network.biz.BizResult
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * auth2Login and login post to the same path and differ only in the body type: a string map or a
 * prebuilt JsonObject.
 */
interface AuthApi {
    
    /**
     * SSO登录接口
     */
    @POST("tif/app/sso/login")
    fun auth2Login(
        @Body body: Map<String, String?>,
        @HeaderMap headers: Map<String, String>
    ): Call<JsonObject>

    /**
     * SSO登录接口
     */
    @POST("tif/app/sso/login")
    fun login(
        @Body body: JsonObject,
        @HeaderMap headers: Map<String, String>
    ): Call<JsonObject>

    /**
     * 获取用户信息接口
     */
    @GET("tif/app/sso/getuserinfo")
    fun getUserInfo(
    ): Call<JsonObject>

    /**
     * 刷新token接口
     */
    @POST("tif/app/sso/refresh")
    fun refreshToken(
        @Body body: Map<String, String?>,
        @HeaderMap headers: Map<String, String>
    ): Call<JsonObject>

    /**
     * The target comes from the url argument. An absolute URL replaces the Retrofit base URL, and
     * a relative one is resolved against it.
     */
    @GET
    fun logoutByUrl(@Url url: String): Call<JsonObject>

    /**
     * Unlike the other calls here, the response is wrapped in BizResult rather than returned as a
     * raw JsonObject.
     */
    @GET("tif/app/logout")
    fun logout(
    ): Call<BizResult<JsonObject>>
}
