/*
 * Opens or updates one loading dialog for the page. An existing DGLoadingDialog registered under
 * "DGLoadingDialog" is reused; otherwise a new one is created. The title, description, mask and
 * cancel settings are then applied, and the dialog is shown under that same tag, which is where
 * HideLoadingFunction looks for it.
 */
package app.bridge.uikit

import androidx.fragment.app.FragmentActivity
import app.bridge.function.BaseJSFunction
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.uikit.DGLoadingDialog
import org.json.JSONObject

class ShowLoadingFunction : BaseJSFunction<JSONObject>() {
    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp {
        val currentActivity = AppUtils.getActivity(source.context())
        val loadingDialog = if (currentActivity is FragmentActivity) {
            val fragment = currentActivity.supportFragmentManager.findFragmentByTag("DGLoadingDialog")
            if (fragment != null) {
                fragment as DGLoadingDialog?
            } else {
                null
            }
        } else {
            null
        }
        val title = param.optString("title")
        val desc = param.optString("desc")
        // With the defaults, the dialog has a mask and cannot be closed by tapping outside it.
        val needMask = param.optBoolean("needMask", true)
        val maskClosable = param.optBoolean("maskClosable", false)
        val dialog = (loadingDialog ?: DGLoadingDialog())
            .setTitle(title)
            .setMsg(desc)
            .setNeedMask(needMask)
            .setOnTouchOutside(maskClosable)
        // Cancelable follows maskClosable, so with the default false a back press cannot close the
        // dialog either.
        dialog.isCancelable = maskClosable
        dialog.showLoading(currentActivity, "DGLoadingDialog")
        return JSFunctionResp.success()
    }

    override fun funcName() = "showLoading"
}
