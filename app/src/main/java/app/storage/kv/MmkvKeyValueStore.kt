/*
 * KeyValueStore over one MMKV file chosen by init. Until init sets mmkv, every write is skipped,
 * each getter returns its default and contains returns false, through the safe calls and elvis
 * fallbacks.
 */
package app.storage.kv

import android.content.Context
import android.os.Parcelable

import com.tencent.mmkv.MMKV

internal class MmkvKeyValueStore : KeyValueStore {
    var mmkv: MMKV? = null

    override fun init(context: Context, fileName: String) {
        // Runs on each init, so every store opened through CacheManager calls MMKV.initialize
        // again before opening its file ID.
        MMKV.initialize(context)
        mmkv = MMKV.mmkvWithID(fileName)
    }

    override fun putString(key: String, value: String?) {
        mmkv?.encode(key, value)
    }

    override fun putInt(key: String, value: Int) {
        mmkv?.encode(key, value)
    }

    override fun putLong(key: String, value: Long) {
        mmkv?.encode(key, value)
    }

    override fun putBoolean(key: String, value: Boolean) {
        mmkv?.encode(key, value)
    }

    override fun putParcelable(key: String, value: Parcelable?) {
        mmkv?.encode(key, value)
    }

    override fun getString(key: String, defaultValue: String?): String? {
        // Falls back to defaultValue both before init and whenever decodeString returns null.
        return mmkv?.decodeString(key, defaultValue) ?: defaultValue
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        // For the numeric and boolean getters the elvis only matters before init, since decode
        // already returns the passed default for a missing key.
        return mmkv?.decodeInt(key, defaultValue) ?: defaultValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return mmkv?.decodeLong(key, defaultValue) ?: defaultValue
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mmkv?.decodeBool(key, defaultValue) ?: defaultValue
    }

    override fun <T : Parcelable?> getParcelable(
        key: String?,
        clazz: Class<T>,
        defaultValue: T?
    ): T? {
        return mmkv?.decodeParcelable(key, clazz, defaultValue) ?: defaultValue
    }

    override fun remove(key: String) {
        mmkv?.remove(key)
    }

    override fun contains(key: String): Boolean {
        return mmkv?.containsKey(key) ?: false
    }

    override fun removeKeys(vararg keys: String) {
        mmkv?.removeValuesForKeys(*keys)
    }
}
