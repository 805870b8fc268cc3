package app.bridge.functions.network

import app.bridge.request.BridgeRequester
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.module.bridge.bean.BridgeRequestResp

/**
 * Passes a BridgeRequester outcome unchanged to the page's function callback: either the success
 * response, or the failure code, message and extra data.
 */
class RequestCallback(private val callback: IJSFunctionCallback) :
    BridgeRequester.RequestCallback {
    override fun onSuccess(requestResp: BridgeRequestResp) {
        this.callback.onSuccess(requestResp)
    }

    override fun onFail(i: Int, str: String?, obj: Any?) {
        this.callback.onFail(i, str, obj)
    }

}
