/*
 * Reads the clipboard once when run and settles the install channel from it. A prefixed payload
 * holding a Base64 JSON object with a recent timestamp and a non-empty channel supplies the
 * channel, and the clipboard is then cleared. Every other outcome, including decode or parse
 * failure, saves the default channel, which stores nothing if the default is null or empty.
 */
package app.channel

import android.text.TextUtils
import android.util.Base64
import app.util.AppUtils
import org.json.JSONObject

class ClipboardChannelReader(private val channelStore: ChannelStore) : Runnable {
    override fun run() {
        val clip = AppUtils.getClipboardText()?.toString() ?: ""
        if (clip.isNotEmpty() && clip.startsWith("0991") && clip.contains("xqbdata://")) {
            try {
                val payload = clip.substring(4).trim()
                // The marker's length is skipped rather than searched for, so the marker must
                // begin the trimmed text.
                val encoded = payload.substring("xqbdata://".length)
                val jsonText = String(Base64.decode(encoded, Base64.NO_WRAP))
                val obj = JSONObject(jsonText)
                val channel = obj.optString("channel")
                val ts = obj.optLong("timestamp")
                val now = System.currentTimeMillis() / 1000L
                // The timestamp is in seconds and must be under an hour old: ts = now − 3599
                // passes, now − 3600 falls back.
                if (ts > 0 && now - ts < 60 * 60 && !TextUtils.isEmpty(channel)) {
                    channelStore.saveChannel(channel)
                    AppUtils.clearClipboard()
                } else {
                    channelStore.saveChannel(ChannelStore.defaultChannel)
                }
            } catch (e: Exception) {
                // fall back to the default channel
                channelStore.saveChannel(ChannelStore.defaultChannel)
            }
        } else {
            channelStore.saveChannel(ChannelStore.defaultChannel)
        }
    }
}
