package app.storage.facade

import app.cache.dao.GlobalDataEntity
import app.cache.dao.UserLocalDataEntity
import app.cache.dao.UserSessionDataEntity

interface StorageFacade {
    @Throws(InterruptedException::class)
    fun getUserLocalData(key: String, host: String, uid: String, scope: String): UserLocalDataEntity?
    fun clearUserLocalData(key: String, host: String)
    @Throws(InterruptedException::class)
    fun getUserSessionData(key: String, host: String, scope: String): UserSessionDataEntity?
    @Throws(InterruptedException::class)
    fun getGlobalData(key: String): GlobalDataEntity?
    fun clearGlobalData(key: String)
    @Throws(InterruptedException::class)
    fun saveUserSessionData(key: String, host: String, scope: String, rows: List<String>)
    fun removeUserSessionData(key: String, host: String)
    @Throws(InterruptedException::class)
    fun getGlobalDataEntry(key: String): GlobalDataEntity?
    @Throws(InterruptedException::class)
    fun saveUserLocalData(key: String, host: String, uid: String, scope: String, rows: List<String>)
    fun clearAllSessions()
    fun clearAllUserLocalData()
    fun clearAllGlobalData()
    fun removeGlobalData(key: String, session: String?)
}
