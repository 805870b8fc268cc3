/*
 * Holds the app-wide storage set up by init: a default key-value store and a StorageFacade taken
 * from a StorageConfig, plus further MMKV stores opened by name. init must run first, because
 * context and the config are lateinit and any accessor called earlier throws
 * UninitializedPropertyAccessException. The short alias accessors return either that same default
 * store or that same facade, and put, putString, remove and getObject all act on the default
 * store.
 */
package app.storage

import android.annotation.SuppressLint
import android.content.Context
import app.storage.facade.StorageFacade
import app.storage.kv.KeyValueStore
import app.storage.kv.MmkvKeyValueStore
import com.google.gson.Gson

@SuppressLint("StaticFieldLeak")
object CacheManager {
    lateinit var context: Context
    // Key-value stores opened by file name
    private val kvStores: Lazy<MutableMap<String, KeyValueStore>> = lazy { mutableMapOf() }
    private lateinit var S_STORAGE_CONFIG: StorageConfig

    @JvmStatic
    fun getKeyValueStore(): KeyValueStore {
        return S_STORAGE_CONFIG.keyValueStore
    }

    val storageFacade: StorageFacade
        get() {
            return S_STORAGE_CONFIG.storageFacade
        }

    @JvmStatic
    fun init(context: Context, storageConfig: StorageConfig) {
        CacheManager.context = context
        this.S_STORAGE_CONFIG = storageConfig
        // The default store opens the config's kvFileName; store(name) opens other files
        // separately.
        this.S_STORAGE_CONFIG.keyValueStore.init(context, this.S_STORAGE_CONFIG.kvFileName)
    }

    fun store(name: String): KeyValueStore {

        // getOrPut caches by name, so a second call with the same name returns the first instance;
        // a name equal to kvFileName still gets its own wrapper over that file.
        return kvStores.value.getOrPut(name) {
            MmkvKeyValueStore().apply {
                init(context, name)
            }
        }
    }

    // Callers reach the one key-value store (kvFileName) under these names as well
    @JvmStatic fun getPreferences(): KeyValueStore = getKeyValueStore()
    @JvmStatic fun prefs(): KeyValueStore = getKeyValueStore()
    @JvmStatic fun getStorage(): KeyValueStore = getKeyValueStore()
    @JvmStatic fun getStore(): KeyValueStore = getKeyValueStore()
    @JvmStatic fun getDefault(): KeyValueStore = getKeyValueStore()
    @JvmStatic fun getInstance(): CacheManager = this
    fun put(key: String, value: Any?) = getKeyValueStore().put(key, value)
    fun putString(key: String, value: String?) = getKeyValueStore().putString(key, value)
    fun remove(vararg keys: String) = getKeyValueStore().removeKeys(*keys)

    /** An object stored with put: a Parcelable as such, any other class from its Gson JSON. */
    @JvmStatic
    fun <T> getObject(context: Context?, key: String, clazz: Class<T>): T? {
        val store = getKeyValueStore()
        // Parcelable classes are decoded by MMKV directly, matching the Parcelable branch of
        // KeyValueStore.put.
        if (android.os.Parcelable::class.java.isAssignableFrom(clazz)) {
            @Suppress("UNCHECKED_CAST")
            return store.getParcelable(key, clazz as Class<android.os.Parcelable>, null) as T?
        }
        // A missing key, or JSON that Gson can't map to clazz, gives null instead of an exception.
        val json = store.getString(key, null) ?: return null
        return try {
            Gson().fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic fun getStorage(name: String): KeyValueStore = store(name)

    // The scoped web storage under the names its callers use
    @JvmStatic fun globalStorage(): StorageFacade = storageFacade
    @JvmStatic fun getSessionStorage(): StorageFacade = storageFacade
    @JvmStatic fun getCache(): StorageFacade = storageFacade
}
