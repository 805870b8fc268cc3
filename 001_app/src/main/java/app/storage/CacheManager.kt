package app.storage

import android.annotation.SuppressLint
import android.content.Context
import app.storage.facade.StorageFacade
import app.storage.kv.KeyValueStore
import app.storage.kv.MmkvKeyValueStore

@SuppressLint("StaticFieldLeak")
object CacheManager {
    lateinit var context: Context
    // Key-value stores opened by file name
    private val kvStores: Lazy<MutableMap<String, KeyValueStore>> = lazy { mutableMapOf() }
    private lateinit var S_STORAGE_CONFIG: StorageConfig

    val keyValueStore: KeyValueStore
        get() {
            return S_STORAGE_CONFIG.keyValueStore
        }

    val storageFacade: StorageFacade
        get() {
            return S_STORAGE_CONFIG.storageFacade
        }

    /**
     * Must run before keyValueStore, storageFacade or store() are used; they read lateinit fields
     * and throw until this has run.
     */
    fun init(context: Context, storageConfig: StorageConfig) {
        CacheManager.context = context
        this.S_STORAGE_CONFIG = storageConfig
        this.S_STORAGE_CONFIG.keyValueStore.init(context, this.S_STORAGE_CONFIG.kvFileName)
    }

    /**
     * The same name always returns the same instance, opened once on first request.
     */
    fun store(name: String): KeyValueStore {

        return kvStores.value.getOrPut(name) {
            MmkvKeyValueStore().apply {
                init(context, name)
            }
        }
    }
}
