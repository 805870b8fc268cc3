/*
 * Common key-value API exposed through CacheManager; implementations supply typed reads and
 * writes, and the default put picks the typed writer from the value's runtime type.
 */
package app.storage.kv

import android.content.Context
import android.os.Parcelable
import com.google.gson.Gson

interface KeyValueStore {
    fun init(context: Context, fileName: String)
    fun putString(key: String, value: String?)
    fun putInt(key: String, value: Int)
    fun putLong(key: String, value: Long)
    fun putBoolean(key: String, value: Boolean)
    fun putParcelable(key: String, value: Parcelable?)
    fun getString(key: String, defaultValue: String?): String?
    fun getInt(key: String, defaultValue: Int): Int
    fun getLong(key: String, defaultValue: Long): Long
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun <T : Parcelable?> getParcelable(key: String?, clazz: Class<T>, defaultValue: T?): T?
    fun remove(key: String)
    fun contains(key: String): Boolean
    fun removeKeys(vararg keys: String)

    /**
     * Stores by the value's type; null removes the key, and any other object is kept as Gson JSON
     * (CacheManager.getObject reads it back).
     */
    fun put(key: String, value: Any?) {
        // Types without their own writer, such as Float or Double, fall to Gson: put("ratio",
        // 1.5f) stores the string "1.5", which must be read back with getString or getObject, not
        // a numeric getter.
        when (value) {
            null -> remove(key)
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Boolean -> putBoolean(key, value)
            is Parcelable -> putParcelable(key, value)
            else -> putString(key, Gson().toJson(value))
        }
    }

    /**
     * Gives 0 when the key is absent.
     */
    fun getIntOrDefault(key: String, defaultValue: Int = 0): Int = getInt(key, defaultValue)
}
