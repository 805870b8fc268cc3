/*
 * Builds the storage that CacheManager.init receives: the Builder opens the shared Room database,
 * wraps three of its DAOs in a ScopeStorage used as the StorageFacade, and pairs it with an
 * MMKV-backed store and its file name. Building a Builder also launches a background job and
 * clears session data, so each construction repeats both.
 */
package app.storage

import android.content.Context
import app.storage.facade.ScopeStorage
import app.storage.facade.StorageFacade
import app.storage.kv.KeyValueStore
import app.storage.kv.MmkvKeyValueStore
import app.cache.dao.GlobalDataRepository
import app.cache.dao.UserLocalDataRepository
import app.cache.dao.UserSessionDataRepository
import com.bratetia.library.storage.room.StorageDataBase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Built from a Builder; every value is fixed at construction.
 */
class StorageConfig(builder: Builder) {
    val keyValueStore: KeyValueStore = builder.keyValueStore
    val storageFacade: StorageFacade = builder.storageFacade
    val kvFileName: String = builder.kvFileName

    class Builder(context: Context) {
        var storageFacade: StorageFacade
        var keyValueStore: KeyValueStore
        var kvFileName: String

        init {
            // Shared database instance, created once under the companion's lock
            val db = StorageDataBase.instance ?: synchronized(StorageDataBase.Companion) {
                StorageDataBase.instance ?: StorageDataBase.Companion.buildDatabase(context).also {
                    StorageDataBase.instance = it
                }
            }
            val scopeStorage = ScopeStorage(
                GlobalDataRepository(db.getCacheDao()),
                UserLocalDataRepository(db.getPageDao()),
                UserSessionDataRepository(db.getEntryDao())
            )
            // Launched on GlobalScope and not awaited, so it runs alongside the rest of the
            // constructor and outlives any caller's scope.
            GlobalScope.launch(
                block = app.storage.facade.ClearGlobalSessionJob()
            )
            // Each start clears the user session data too; user-local data stays on disk.
            scopeStorage.clearUserSessionData()
            storageFacade = scopeStorage
            // The store is only created here; CacheManager.init later calls its init with
            // kvFileName.
            keyValueStore = MmkvKeyValueStore()
            kvFileName = "digital_app_key_value"
        }
    }
}
