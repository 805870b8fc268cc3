package app.shortcut

import android.content.pm.ShortcutManager
import android.os.Build
import app.bridge.function.BaseJSFunction
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.bridge.api.JSFunctionResp
import d.i.c.d.b_2
import d.i.c.d.d_2
import org.json.JSONArray
import org.json.JSONObject
import java.util.Objects

class GetAppShortcutItems : BaseJSFunction() {
    override fun funcName(): String {
        return "getAppShortcutItems";
    }

    /**
     * Below N_MR1 both branches leave infos empty, so the result is always an empty items array
     * there.
     */
    override fun run(
        source: IBridgeSource?,
        params: Any?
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
        var infos: MutableList<b_2>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val sm = context.getSystemService(
                ShortcutManager::class.java
            )
            val shortcuts =
                sm.dynamicShortcuts
            infos = ArrayList(shortcuts.size)

            for (info in shortcuts) {
                infos.add(b_2.a(context, info).a())
            }
        } else {
            try {
                // Any exception from d_2.b is swallowed.
                Objects.requireNonNull(d_2.b(context))
                infos =
                    ArrayList()
            } catch (e: Exception) {
                infos =
                    ArrayList()
            }
        }

        for (shortcutInfo in infos) {
            val separatePair = JSONObject()
            separatePair.put("tag", shortcutInfo.b)
            separatePair.put("title", shortcutInfo.e_4)
            separatePair.put("subTitle", shortcutInfo.f)
            // Reads the last intent, where CreateAppShortcutItems puts its extras; a missing
            // open_url gives null, which JSONObject.put treats as removing the key.
            separatePair.put("openUrl", shortcutInfo.c[shortcutInfo.c.size - 1].getStringExtra("open_url"));
            separatePair.put("withMainPage", shortcutInfo.c[shortcutInfo.c.size - 1].getBooleanExtra("with_home_page", false));

            result.put(separatePair)
        }

        val output = JSONObject()
        output.put("items", result)
        return JSFunctionResp.success(output)
    }

    /**
     * Only casts params before delegating; a non-JSONObject throws ClassCastException.
     */
    override fun run(
        source: IBridgeSource?,
        params: Any?,
        callback: IJSFunctionCallback?
    ) {
        val jsonParams = params as JSONObject
        super.run(source, jsonParams, callback)
    }
}
