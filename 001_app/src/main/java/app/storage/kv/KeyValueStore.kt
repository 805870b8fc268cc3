package app.storage.kv

import android.content.Context
import android.os.Parcelable

/**
 * init must be called before use; each getter takes the defaultValue to return when no value is
 * available.
 */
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
}
