/*
 * Keeps the install channel in memory and persists any non-empty value to the cache under a fixed
 * key; null or empty values are ignored.
 */
package app.channel

import android.text.TextUtils
import app.storage.CacheManager

object ChannelStore {
    var channel: String? = null
    @JvmField
    var defaultChannel: String? = null
    var reported: Boolean = false

    fun saveChannel(value: String?) {
        if (!TextUtils.isEmpty(value)) {
            channel = value
            CacheManager.getInstance().putString("channel_first_install_channel", value)
        }
    }
}
