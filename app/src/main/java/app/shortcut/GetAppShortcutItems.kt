/*
 * Bridge function that reads back the app's current dynamic shortcuts and returns them under an
 * items key. On N_MR1 and above it reads ShortcutManager directly. Below that it asks
 * ShortcutManagerCompat and falls back to an empty list. Each shortcut's id, labels and the extras
 * written by CreateAppShortcutItems are mapped into one JSON object per shortcut.
 */
package app.shortcut

import android.content.pm.ShortcutManager
import android.os.Build
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import app.bridge.function.BaseJSFunction
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.bridge.api.JSFunctionResp
import org.json.JSONArray
import org.json.JSONObject

class GetAppShortcutItems : BaseJSFunction<JSONObject>() {
    override fun funcName(): String {
        return "getAppShortcutItems";
    }

    override fun run(
        source: IBridgeSource?,
        params: JSONObject?
    ): JSFunctionResp {
        /**
         * items: [{
         *      tag: '',
         *      title: '',
         *      subTitle: '',
         *      openUrl: '',
         *      withMainPage: true or false
         * }]
         */
        val jsonParams = params as JSONObject
        val context = source!!.context();

        //  the collection of shortcut items
        val result = JSONArray()
        // now we only support android N_MR1
        var infos: MutableList<ShortcutInfoCompat>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val sm = context.getSystemService(
                ShortcutManager::class.java
            )
            val shortcuts =
                sm!!.dynamicShortcuts
            // Each platform ShortcutInfo is wrapped in a compat one, so both branches feed the
            // same loop below.
            infos = ArrayList(shortcuts.size)

            for (info in shortcuts) {
                infos.add(ShortcutInfoCompat.Builder(context, info).build())
            }
        } else {
            try {
                // Any exception from ShortcutManagerCompat is swallowed.
                infos =
                    ArrayList(ShortcutManagerCompat.getDynamicShortcuts(context))
            } catch (e: Exception) {
                infos =
                    ArrayList()
            }
        }

        for (shortcutInfo in infos) {
            val separatePair = JSONObject()
            separatePair.put("tag", shortcutInfo.id)
            separatePair.put("title", shortcutInfo.shortLabel)
            separatePair.put("subTitle", shortcutInfo.longLabel)
            // Both values come from the last intent, which for shortcuts built by
            // CreateAppShortcutItems is its only SchemeFilterActivity intent. Without those
            // extras, getStringExtra gives null, so JSONObject.put omits openUrl, and withMainPage
            // falls back to false.
            separatePair.put("openUrl", shortcutInfo.intents[shortcutInfo.intents.size - 1].getStringExtra("open_url"));
            separatePair.put("withMainPage", shortcutInfo.intents[shortcutInfo.intents.size - 1].getBooleanExtra("with_home_page", false));

            result.put(separatePair)
        }

        val output = JSONObject()
        output.put("items", result)
        return JSFunctionResp.success(output)
    }

    /**
     * Only casts params before delegating.
     */
    override fun run(
        source: IBridgeSource?,
        params: JSONObject?,
        callback: IJSFunctionCallback?
    ) {
        val jsonParams = params as JSONObject
        super.run(source, jsonParams, callback)
    }
}
