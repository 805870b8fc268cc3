/*
 * Closes the loading dialog opened by ShowLoadingFunction, which it finds in the activity's
 * fragment manager under the same "DGLoadingDialog" tag. If the context has no FragmentActivity or
 * no such dialog exists, nothing happens and success is still returned.
 */
package app.bridge.uikit

import androidx.fragment.app.FragmentActivity
import app.bridge.function.BaseJSFunction
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.uikit.DGLoadingDialog
import org.json.JSONObject

class HideLoadingFunction : BaseJSFunction<JSONObject>() {

    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp {
        val activity = AppUtils.getActivity(source.context())
        if (activity is FragmentActivity) {
            val fragment = activity.supportFragmentManager.findFragmentByTag("DGLoadingDialog")
            if (fragment is DGLoadingDialog) {
                fragment.hideLoading()
            }
        }
        return JSFunctionResp.success()
    }

    override fun funcName() = "hideLoading"
}
