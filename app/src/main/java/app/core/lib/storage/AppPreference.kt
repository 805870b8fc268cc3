package app.core.lib.storage

import app.storage.CacheManager
import app.storage.kv.KeyValueStore

/**
 * The app's preferences: the one key-value store CacheManager.init opens, so the upgrade tip keys
 * written here are the ones VersionSaver removes through CacheManager.getInstance().
 */
object AppPreference {
    @JvmStatic
    fun getPreferences(): KeyValueStore = CacheManager.getKeyValueStore()
}
