/*
 * OkHttp interceptor that acts only on responses from the getuserinfo endpoint. When such a
 * response carries errcode 4021 and a free token is stored, it calls the refresh endpoint
 * synchronously under a class-wide lock. It then updates AuthSession and returns the refresh
 * response in place of the original. A refresh errcode of 4022 clears the session and broadcasts a
 * logout instead, and refresh errors fall back to resending the original request.
 */
package app.auth.network

import android.text.TextUtils
import app.auth.AuthSession
import app.auth.api.AuthClient
import app.log.Logger
import com.bratetia.library.livebus.LiveEventBus
import com.google.gson.JsonObject
import okhttp3.Interceptor
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import retrofit2.Response

/**
 * 登陆拦截器，token失效时刷新
 */
class AuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        var request = chain.request()
        if (!request.url.toString().contains("tif/app/sso/getuserinfo")) {
            return chain.proceed(request)
        }
        val originResponse = chain.proceed(request)
        if (!originResponse.isSuccessful || originResponse.body == null) {
            return originResponse;
        }
        if (TextUtils.isEmpty(AuthSession.getFreeToken())) {
            Logger.info("AuthInterceptor, update token is empty")
            return originResponse;
        }
        // The lock serialises refreshes across all instances. The token is read again inside it
        // because another thread may have changed or cleared it while this one waited.
        synchronized(AuthInterceptor::class.java) {
            val freeToken = AuthSession.getFreeToken();
            if (TextUtils.isEmpty(freeToken)) {
                return originResponse;
            }
            try {
                // Reading the body consumes it, so each later return of the original response
                // rebuilds the body from bodyString.
                val bodyString = originResponse.body?.string() ?: return originResponse;
                val errorCode = JSONObject(bodyString).optInt("errcode");
                if (errorCode != 4021) {
                    return originResponse.newBuilder()
                        .body(bodyString.toResponseBody(originResponse.body?.contentType()))
                        .build()
                }
                // A null result means the refresh call threw; the original request is then sent
                // again.
                val updateResponse = refreshToken(freeToken) ?: return chain.proceed(request);
                if (!updateResponse.isSuccessful) {
                    // A failed refresh reaches the caller as the refresh response with its error
                    // body, not as the original response.
                    return updateResponse.raw()
                        .newBuilder()
                        .body(updateResponse.errorBody())
                        .build();
                }
                val updateJson = updateResponse.body() ?: return chain.proceed(request);
                val code = updateJson.get("errcode");
                val codeNum = if (code != null && code.isJsonPrimitive) code.asInt else null;
                if (codeNum != null && codeNum == 4022) {
                    Logger.info("AuthInterceptor, refresh token expired")
                    AuthSession.clear()
                    LiveEventBus.get("bridge_auth_logout").post(true)
                } else {
                    val data = updateJson.get("data");
                    val dataMap = if (data != null && data.isJsonObject) data.asJsonObject else null;
                    // free_token is removed from data, so it is kept only in AuthSession.freeToken
                    // and not in userInfo or the returned body.
                    val token = dataMap?.remove("free_token")?.let {
                        if (it.isJsonPrimitive) it.asString else null
                    }
                    if (token != null) {
                        AuthSession.freeToken = token;
                    }
                    val userId = dataMap?.get("uid")?.let {
                        if (it.isJsonPrimitive) it.asString else null
                    }
                    if (!TextUtils.isEmpty(userId)) {
                        Logger.info("AuthInterceptor, refresh success")
                        // The login event is posted only when no user id was set before this
                        // refresh.
                        if (TextUtils.isEmpty(AuthSession.userId)) {
                            LiveEventBus.get("bridge_auth_login").post(userId);
                        }
                        AuthSession.userInfo = dataMap;
                    }
                }
                // The caller gets the refresh response's status and headers, with the edited JSON
                // as its body.
                return updateResponse.raw()
                    .newBuilder()
                    .body(updateJson.toString().toResponseBody(updateResponse.raw().body?.contentType()))
                    .build()
            } catch (e: Exception) {
                Logger.info("AuthInterceptor, refresh handle error :" + e.message);
                return chain.proceed(request)
            }
        }
    }

    /**
     * 根据freeToken刷新token
     */
    private fun refreshToken(freeToken: String?): Response<JsonObject>? {
        return try {
            // A new AuthClient is built on each call. execute runs the request on the calling
            // thread, and any exception is logged and turned into null.
            val apiService = AuthClient();
            apiService.service.refreshToken(mapOf("free_token" to freeToken), apiService.buildSignedHeaders()).execute();
        } catch (e: Exception) {
            Logger.error("updateToken failed:$e");
            null
        }
    }

}
