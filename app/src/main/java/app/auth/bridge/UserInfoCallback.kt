/*
 * Turns the reply to the user-info request into a bridge result. A reply succeeds only when
 * errcode is 0 and data.uid is a non-empty string. Then data, with free_token removed, is returned
 * as userData, cached in memory and in the store, and the uid is posted on "bridge_auth_login".
 * Every other outcome, including a network failure, fails with the body or error text plus the
 * last cached user info. That cache is loaded from the store into memory when needed. Each result
 * carries the request's X-Request-ID and DG-App-Timestamp headers.
 */
package app.auth.bridge

import app.auth.AuthSession
import app.bridge.BridgeErrorCode
import app.device.JsonUtils
import app.scan.ui.ScanUtils
import app.storage.CacheManager
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.livebus.LiveEventBus
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.LinkedHashMap

internal class UserInfoCallback(
    val bridgeCallback: IJSFunctionCallback,
) : Callback<JsonObject> {
    override fun onFailure(
        call: Call<JsonObject?>,
        t: Throwable
    ) {
        // LinkedHashMap keeps the keys in insertion order in the map sent to the page.
        val responseMap: MutableMap<String, Any?> = LinkedHashMap()
        responseMap["X-Request-ID"] = call.request().header("X-Request-ID")
        responseMap["DG-App-Timestamp"] = call.request().header("DG-App-Timestamp")
        responseMap["exceptionCode"] = BridgeErrorCode.INNER_ERROR.errCode
        responseMap["data"] = null
        var userInfo = AuthSession.userInfo
        if (userInfo == null) {
            val jsonStr =
                ScanUtils.getStringOrDefault(CacheManager.getKeyValueStore(), "auth_user_info")
            if (jsonStr != null) {
                // A parse error is swallowed, and userData then goes out as null.
                try {
                    userInfo = JsonUtils.fromJson(jsonStr, JsonObject::class.java)
                } catch (ignore: Exception) {
                }
                if (userInfo != null) {
                    AuthSession.userInfo = userInfo
                }
            }
        }
        responseMap["userData"] = userInfo
        bridgeCallback.onFail(BridgeErrorCode.INNER_ERROR.errCode, t.message, responseMap)

    }

    override fun onResponse(
        call: Call<JsonObject?>,
        response: Response<JsonObject?>
    ) {
        val body = response.body()
        // An errcode that is not a primitive, or data that is not an object, reads as null and
        // fails the success check below.
        val errorCode = body?.get("errcode")?.let { el -> if (el.isJsonPrimitive) el.asInt else null }
        val data = body?.get("data")?.let { el -> if (el.isJsonObject) el.asJsonObject else null }
        val uid = data?.get("uid")?.let { e -> if (e.isJsonPrimitive) e.asString else null }
        // Removed from the body's data object, so free_token is never returned, cached or stored.
        data?.remove("free_token")

        val responseMap: MutableMap<String, Any?> = LinkedHashMap()
        responseMap["X-Request-ID"] = response.raw().request.header("X-Request-ID")
        responseMap["DG-App-Timestamp"] = response.raw().request.header("DG-App-Timestamp")
        // Example: {errcode:0, data:{uid:"7"}} succeeds; errcode 0 with uid "" or no data fails as
        // SERVICE_ERROR.
        if (uid?.isNotEmpty() == true && errorCode == 0) {
            responseMap["userData"] = data
            // The bus post happens before the cache update and before the page callback.
            LiveEventBus.get("bridge_auth_login").post(uid)

            AuthSession.userInfo = data
            CacheManager.getKeyValueStore().put(
                "auth_user_info",
                data?.let { JsonUtils.getGson().toJson(it) }
            )
            bridgeCallback.onSuccess(responseMap)
        } else {
            // Raw body, or the error body text when there is none
            val errMsg: Any? = if (body == null) {
                try {
                    // The error body is read as text; if reading throws, the exception message is
                    // sent instead.
                    response.errorBody()?.string()
                } catch (ignore: Exception) {
                    ignore.message
                }
            } else {
                body
            }
            responseMap["data"] = errMsg
            responseMap["httpStatusCode"] = response.code()
            var userInfo = AuthSession.userInfo
            if (userInfo == null) {
                val jsonStr =
                    ScanUtils.getStringOrDefault(CacheManager.getKeyValueStore(), "auth_user_info")
                if (jsonStr != null) {
                    try {
                        userInfo = JsonUtils.fromJson(jsonStr, JsonObject::class.java)
                    } catch (ignore: Exception) {
                    }
                    if (userInfo != null) {
                        AuthSession.userInfo = userInfo
                    }
                }
            }
            responseMap["userData"] = userInfo
            var msg: String? = response.message()
            // A 2xx reply without a uid gets this message; otherwise it keeps response.message().
            if (response.isSuccessful && uid.isNullOrEmpty()) {
                msg = "data or uid is null"
            }
            // Server-side failures use SERVICE_ERROR, and network failures above use INNER_ERROR.
            bridgeCallback.onFail(BridgeErrorCode.SERVICE_ERROR.errCode, msg, responseMap)

        }
    }
}
