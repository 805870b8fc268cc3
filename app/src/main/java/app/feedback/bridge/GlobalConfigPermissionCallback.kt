/*
 * Turns the result of a storage permission request into a setGlobalConfig call, passing true when
 * granted and false when denied, so the same config and JS callback are finished either way.
 */
package app.feedback.bridge

import app.permission.ActionCallback
import com.bratetia.bridge.api.IJSFunctionCallback
import org.json.JSONObject

class GlobalConfigPermissionCallback(private val function: UserFeedbackFunction,
    private val config: JSONObject,
    private val callback: IJSFunctionCallback):
    ActionCallback {
    override fun onGranted(perms: MutableList<String>?, isAll: Boolean) {
        function.setGlobalConfig(config, true, callback)
    }

    override fun onDenied(perms: MutableList<String>?, isNever: Boolean) {
        function. setGlobalConfig(config, false, callback)
    }
}
