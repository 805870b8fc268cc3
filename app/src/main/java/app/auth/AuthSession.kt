/*
 * Holds the signed-in user's id, free token and user info in memory and mirrors each one into the
 * key-value store under its own key. Each setter writes both copies. getFreeToken and getUserId go
 * back to the store only while the field is null. clear runs all three setters with null and then
 * calls removeAllCookie.
 */
package app.auth

import app.device.JsonUtils
import app.scan.ui.ScanUtils
import app.storage.CacheManager
import com.bratetia.module.network.DGOkHttpManager
import com.google.gson.JsonObject

/**
 * Authentication Session Management
 */
object AuthSession {
    
    /**
     * Only setUserInfo writes this to the store; assigning the field directly, as UserInfoCallback
     * does, changes memory alone.
     */
    @JvmField
    var userInfo: JsonObject? = null
    
    @JvmField
    var freeToken: String? = null
    
    /**
     * Direct assignment, as in GetUserInfoFunction, skips the store write that setUserId does.
     */
    @JvmField
    var userId: String? = null
    
    /**
     * Clear all authentication information
     */
    @JvmStatic
    fun clear() {
        // Going through the setters also puts null under each store key, not just into the fields.
        setUserId(null)
        setFreeToken(null)
        setUserInfo(null)
        DGOkHttpManager.removeAllCookie()
    }

    @JvmStatic
    fun setUserId(userId: String?) {
        this.userId = userId
        CacheManager.getKeyValueStore().put("auth_user_id", userId)
    }
    
    /**
     * Set Free Token
     */
    @JvmStatic
    fun setFreeToken(freeToken: String?) {
        this.freeToken = freeToken
        CacheManager.getKeyValueStore().put("auth_free_token", freeToken)
    }
    
    /**
     * Set user info
     */
    @JvmStatic
    fun setUserInfo(userInfo: JsonObject?) {
        this.userInfo = userInfo
        // A null userInfo is put as null instead of being serialized.
        val json = userInfo?.let { JsonUtils.getGson().toJson(it) }
        CacheManager.getKeyValueStore().put("auth_user_info", json)
    }
    
    /**
     * Get Free Token (read from storage if not in memory)
     */
    @JvmStatic
    fun getFreeToken(): String? {
        // While the field stays null, for example after clear(), every call reads the store again.
        if (freeToken == null) {
            freeToken = ScanUtils.getStringOrDefault(
                CacheManager.getKeyValueStore(),
                "auth_free_token"
            )
        }
        return freeToken
    }
    
    /**
     * Get user ID (read from storage if not in memory)
     */
    @JvmStatic
    fun getUserId(): String? {
        if (userId == null) {
            userId = ScanUtils.getStringOrDefault(
                CacheManager.getKeyValueStore(),
                "auth_user_id"
            )
        }
        return userId
    }
}
