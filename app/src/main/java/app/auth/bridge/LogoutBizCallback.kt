/*
 * Completes the bridge logout call: whether the server request succeeds or fails, it clears the
 * local session through LogoutFunction, hides the loading dialog, then reports success to
 * JavaScript.
 */
package app.auth.bridge

import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.uikit.DGLoadingDialog
import com.bratetia.module.network.biz.BizCallback
import com.google.gson.JsonObject

class LogoutBizCallback(val function: LogoutFunction, val source: IBridgeSource, val dialog: DGLoadingDialog,
                        val callback: IJSFunctionCallback): BizCallback<JsonObject>() {

    /**
     * A server error still signs the user out locally and still replies with success.
     */
    override fun onFailed(code: Int, desc: String?) {
        super.onFailed(code, desc)
        function.clearSession(source)
        dialog.hideLoading()
        callback.onSuccess();
    }

    override fun onSuccess(data: JsonObject?) {
        data as? JsonObject;
        function.clearSession(source)
        dialog.hideLoading()
        callback.onSuccess();
    }

}
