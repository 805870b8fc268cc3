/*
 * Connects upload progress and results from BridgeRequester back to the page: progress becomes an
 * "onFileProgress" event tagged with the request's reqId, and success and failure pass straight
 * through to the JS callback.
 */
package app.bridge.media.functions

import app.bridge.WebDialogUtils
import app.bridge.request.BridgeRequester
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.module.bridge.bean.BridgeRequestResp
import com.bratetia.module.media.bean.BridgeFileReq

class UploadCallbackAdapter(val source: IBridgeSource, val req: BridgeFileReq,
                            val callback: IJSFunctionCallback) : BridgeRequester.ProgressRequestCallback {
    /**
     * 进度回调
     * @param progress 进度
     * @param total 总数
     */
    override fun onProgress(progress: Float, total: Long) {
        // processedBytes treats progress as a fraction of total, truncated; for example, total
        // 2000 and progress 0.25 give 500.
        source.eventController().fireEvent(source, "onFileProgress", WebDialogUtils.toEventJson(
                mapOf(
                        "reqId" to req.reqId,
                        "totalBytes" to total,
                        "processedBytes" to (total * progress).toLong()
                )
        ))
    }

    override fun onSuccess(requestResp: BridgeRequestResp) {
        callback.onSuccess(requestResp)
    }

    override fun onFail(code: Int, message: String?, attach: Any?) {
        callback.onFail(code, message, attach)
    }
}
