/*
 * Feeds a storage permission result back into setPageConfig for one bridge source, passing the
 * grant outcome as isGranted so the page config is applied and the JS callback answered whether
 * permission was granted or denied.
 */
package app.feedback.bridge

import app.permission.ActionCallback
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import org.json.JSONObject

class PageConfigPermissionCallback(private val function: UserFeedbackFunction,
    private val source: IBridgeSource,
    private val config: JSONObject,
    private val callback: IJSFunctionCallback):
    ActionCallback {
    override fun onGranted(perms: MutableList<String>?, isAll: Boolean) {
        function.setPageConfig(source, config, true, callback)
    }

    override fun onDenied(perms: MutableList<String>?, isNever: Boolean) {
        function.setPageConfig(source, config, false, callback)
    }
}
