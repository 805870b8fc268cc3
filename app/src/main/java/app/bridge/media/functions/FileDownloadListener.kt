/*
 * Reports the progress and outcome of one bridge file download, tied to a single BridgeFileReq,
 * back to the web side. Progress goes out as "onFileProgress" events through the source's event
 * controller, tagged with the request's reqId. The final success or failure goes to the JavaScript
 * callback instead.
 */
package app.bridge.media.functions

import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.bridge.bean.BridgeRequestResp
import com.bratetia.module.media.bean.BridgeFileReq
import com.bratetia.module.media.bean.BridgeFileResp
import app.bridge.BridgeErrorCode
import app.bridge.WebDialogUtils
import app.bridge.request.BridgeRequester
import java.io.File

internal class FileDownloadListener(val callback: IJSFunctionCallback
                                   , val request: BridgeFileReq, val source: IBridgeSource) : BridgeRequester.FileDownloadCallback {

    override fun onProgress(progress: Float, total: Long) {
        // processedBytes treats progress as a fraction of total, so progress 0.25 of total 4000
        // gives 1000, and toLong truncates any fractional byte.
        source.eventController().fireEvent(source,"onFileProgress", WebDialogUtils.toEventJson(mapOf(
                Pair("reqId", request.reqId),
                Pair("totalBytes", total),
                Pair("processedBytes", (total * progress).toLong())
        )))
    }

    override fun onSuccess(response: BridgeRequestResp?, file: File?) {
        // A download that finishes without a file is reported as INNER_ERROR, and the response is
        // still passed along to the page.
        if (file == null) {
            callback.onFail(BridgeErrorCode.INNER_ERROR.errCode
                    , BridgeErrorCode.INNER_ERROR.errMsg, response)
        } else {
            val filePath = DGServiceManager.requiredGet(IDGMediaService::class.java).toSchemePath(file)
            // statusCode and header become null when no response object is supplied, while reqId
            // and tempFile are always present.
            callback.onSuccess(mapOf(
                    Pair("statusCode", response?.statusCode),
                    Pair("header", response?.header),
                    Pair("reqId", request.reqId),
                    Pair("tempFile", BridgeFileResp(filePath, file.name, file.length()))
            ))
        }
    }

    /**
     * The third argument is not forwarded, so only the code and message reach the page.
     */
    override fun onFail(errorCode: Int, errMsg: String?, file: Any?) {
        callback.onFail(errorCode, errMsg)
    }

}
