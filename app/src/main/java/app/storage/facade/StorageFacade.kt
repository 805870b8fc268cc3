/*
 * Storage contract over three kinds of data. Global key-value data is kept per session or locally,
 * per-page session data is keyed by host and scope, and per-page local data also carries a uid.
 * Implementers supply the abstract get, set and clear methods. The default methods only forward
 * under the names bridge callers use, or group clears for logout and cache clearing.
 */
package app.storage.facade

import app.cache.dao.GlobalDataEntity
import app.cache.dao.UserLocalDataEntity
import app.cache.dao.UserSessionDataEntity

interface StorageFacade {
    /**
     * Argument order here is scope, uid, host, while getLocalPageData takes host first and
     * reorders them.
     */
    fun getUserLocalData(key: String, scope: String?, uid: String?, host: String?): UserLocalDataEntity?
    fun clearUserLocalData()
    fun getUserSessionData(key: String, scope: String?, host: String?): UserSessionDataEntity?
    fun getGlobalLocalData(key: String): GlobalDataEntity?
    fun clearGlobalSessionData()
    /**
     * Set methods take scope as a list, while get methods take a single scope string.
     */
    fun setUserSessionData(key: String, value: String?, host: String?, scope: List<String>?)
    fun clearUserSessionData()
    fun getGlobalSessionData(key: String): GlobalDataEntity?
    fun setUserLocalData(key: String, value: String?, host: String?, uid: String?, scope: List<String>?)
    fun setGlobalSessionData(key: String, value: String?)
    fun setGlobalLocalData(key: String, value: String?)
    fun setCurrentUid(uid: String?)
    fun removeUserLocalData(host: String?, uid: String?)

    // The names the bridge storage functions (CacheManager.globalStorage()) call
    fun getSessionData(key: String): GlobalDataEntity? = getGlobalSessionData(key)
    fun getLocalData(key: String): GlobalDataEntity? = getGlobalLocalData(key)
    fun setSessionData(key: String, value: String?) = setGlobalSessionData(key, value)
    fun setLocalData(key: String, value: String?) = setGlobalLocalData(key, value)
    fun getSessionPageData(key: String, host: String?, scope: String?): UserSessionDataEntity? =
        getUserSessionData(key, scope, host)
    fun getLocalPageData(key: String, host: String?, uid: String?, scope: String?): UserLocalDataEntity? =
        getUserLocalData(key, scope, uid, host)
    fun setSessionPageData(key: String, value: String?, host: String?, scope: List<String>?) =
        setUserSessionData(key, value, host, scope)
    fun setLocalPageData(key: String, value: String?, host: String?, uid: String?, scope: List<String>?) =
        setUserLocalData(key, value, host, uid, scope)

    // Logout (CacheManager.getSessionStorage()): drop the session data, then the user's data for the page host
    fun clear() = clearUserSessionData()
    /**
     * Despite its name, this only calls removeUserLocalData for the given host and uid.
     */
    fun saveSession(host: String?, uid: String?) = removeUserLocalData(host, uid)

    // clearCache (CacheManager.getCache()): session data lives for a run, user-local data on disk
    fun clearMemory() {
        clearUserSessionData()
        clearGlobalSessionData()
    }
    /**
     * Removes user-local data only; no default method clears global local data.
     */
    fun clearDisk() = clearUserLocalData()
}
