package app.ext

import android.os.Parcelable
import app.storage.kv.KeyValueStore

fun KeyValueStore.getStringOrDefault(key: String, defaultValue: String? = null): String? =
    getString(key, defaultValue)

// The stored string, or null when there is none
fun KeyValueStore.getCachedString(key: String): String? = getString(key, null)

fun <T : Parcelable> KeyValueStore.getParcelableOrDefault(key: String, clazz: Class<T>, defaultValue: T? = null): T? =
    getParcelable(key, clazz, defaultValue)
