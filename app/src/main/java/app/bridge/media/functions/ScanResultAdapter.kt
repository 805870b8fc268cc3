/*
 * Forwards scanner outcomes to a JS callback: a cancel fails at once with the user-cancel code,
 * while a scan result is handed to ScanResultTask after a 300 ms delay.
 */
package app.bridge.media.functions

import app.bridge.BridgeErrorCode
import app.util.AppUtils
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.scan.DGScanner

internal class ScanResultAdapter(private val callback: IJSFunctionCallback) : DGScanner.IScanResultListener {
    override fun onCancel() {
        callback.onFail(BridgeErrorCode.USER_CANCEL.errCode, BridgeErrorCode.USER_CANCEL.errMsg)
    }

    override fun onResult(type: String, result: String) {
        AppUtils.runDelayed(300, ScanResultTask(callback, type, result));
    }
}
