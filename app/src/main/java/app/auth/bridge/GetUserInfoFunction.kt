/*
 * Bridge function "getUserInfo" looks for a user id in memory and then in the key-value store. If
 * none is found, it fails with a nested errcode 4023. Otherwise it sends the user-info request,
 * and UserInfoCallback reports the reply to the page.
 */
package app.auth.bridge

import android.text.TextUtils
import app.auth.AuthSession
import app.auth.api.AuthClient
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.scan.ui.ScanUtils
import app.storage.CacheManager
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import org.json.JSONObject

/**
 * Get User Info Function
 * Get user information from server
 */
object GetUserInfoFunction : BaseJSFunction<JSONObject>() {

    /**
     * Built on the first call and then shared by every later call of this singleton.
     */
    private val apiLazy by lazy {
         AuthClient()
    }

    override fun funcName(): String = "getUserInfo"

    override fun run(
        source: IBridgeSource,
        o: JSONObject?,
        callback: IJSFunctionCallback
    ) {
        // Check if user is logged in
        var session = AuthSession.userId
        // Same fallback as AuthSession.getUserId, done inline; the loaded id goes only into the
        // field.
        if (session == null) {
            session = ScanUtils.getStringOrDefault(
                CacheManager.getKeyValueStore(),
                "auth_user_id"
            )
            AuthSession.userId = session
        }
        
        // Rejects both null and an empty string read from the store.
        if (TextUtils.isEmpty(session)) {
            val errorMap = mapOf(
                "errcode" to 4023,
                "errmsg" to "session is empty"
            )
            callback.onFail(
                BridgeErrorCode.SERVICE_ERROR.errCode,
                "getuserinfo session is empty",
                mapOf("data" to errorMap)
            )
            return
        }

        // Call API to get user info
        val call = apiLazy.service.getUserInfo()
        call.enqueue(UserInfoCallback(callback))
    }
}
