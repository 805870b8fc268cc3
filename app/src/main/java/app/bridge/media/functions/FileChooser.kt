/*
 * Opens a media file picker for the web page by attaching a headless MediaFileProxy fragment to
 * the hosting activity, with the requested mediaType passed in its arguments bundle.
 * FileChooserListener turns the pick, a cancel or an error into the reply on the JavaScript
 * callback.
 */
package app.bridge.media.functions

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.bridge.function.BaseJSFunction
import app.media.editor.MediaFileProxy
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import org.json.JSONObject

class FileChooser : BaseJSFunction<JSONObject>() {

    override fun run(source: IBridgeSource, p: JSONObject, callback: IJSFunctionCallback) {
        val json = p
        // The cast requires the bridge source's context to resolve to a FragmentActivity, or a
        // ClassCastException is thrown.
        val activity = AppUtils.getActivityByContext(source.context()) as FragmentActivity
        val mediaType = json.optString("mediaType")
        val fileListener = FileChooserListener(callback)
        val tag = "chooseFile"
        val fragment = activity.supportFragmentManager
                .findFragmentByTag(tag)
        val transaction = activity.supportFragmentManager.beginTransaction()
        // A proxy left under the same tag by an earlier call is removed in this same transaction,
        // so only one picker fragment is attached.
        if (fragment != null) {
            transaction.remove(fragment)
        }
        val proxy = MediaFileProxy()
        proxy.arguments = Bundle().apply {
            putString("mediaType", mediaType)
        }
        proxy.listener = fileListener
        // Container id 0 adds the fragment without placing it in any view.
        transaction.add(0, proxy, tag)
        transaction.commit()
    }

    override fun funcName(): String {
        return "chooseFile"
    }
}
