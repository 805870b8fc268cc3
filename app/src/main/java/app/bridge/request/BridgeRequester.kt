package app.bridge.request

import com.bratetia.module.bridge.bean.BridgeRequestResp
import com.bratetia.module.bridge.service.bean.FileUploadBean
import java.io.File
import java.io.IOException

/**
 * Network layer for bridge calls. Results come back through the callbacks below. Uploads use
 * ProgressRequestCallback, which adds onProgress to the plain success/fail pair. Downloads use
 * their own callback, whose success may carry a null response or a null file.
 */
interface BridgeRequester {

    /**
     * Declared to throw IOException, so Java callers must handle it. Nothing is returned; the
     * outcome arrives through the callback's onSuccess or onFail, with a code, a message and
     * optional data.
     */
    @Throws(IOException::class)
    fun enqueue(
        method: String, url: String,
        headers: Map<String, String>?, params: Any?,
        body: Any?, callback: RequestCallback
    )

    /**
     * 下载文件
     * @param url String
     * @param headers MutableMap<String, String>
     * @param params Map<String, Any>
     * @param body Any?
     * @param path String
     * @param callback FileDownloadCallback
     */
    fun downloadFile(
        url: String, headers: Map<String, String>?,
        params: Map<String, Any>?,
        body: Any?, path: String,
        callback: FileDownloadCallback
    )

    /**
     * 上传文件
     * @param url String
     * @param header MutableMap<String, String>
     * @param params Map<String, Any>
     * @param method Any?
     * @param files MutableList<FileUploadBean>
     * @param callback ProgressRequestCallback
     */
    fun uploadFile(
        url: String, header: Map<String, String>?,
        params: Map<String, Any>?, method: Any?,
        files: List<FileUploadBean>, callback: ProgressRequestCallback
    )

    /**
     * 请求回调
     */
    interface RequestCallback {
        /**
         * 请求成功
         * @param response BridgeRequestResp
         */
        fun onSuccess(response: BridgeRequestResp)

        /**
         * 请求失败
         * @param errCode Int
         * @param errMessage String
         * @param errData Any?
         */
        fun onFail(errCode: Int, errMessage: String?, errData: Any?)
    }

    /**
     * 请求带进度回调
     */
    interface ProgressRequestCallback : RequestCallback {
        /**
         * 回调进度
         * @param progress Float
         * @param totalSize Long
         */
        fun onProgress(progress: Float, totalSize: Long)
    }

    /**
     * 带进度下载文件回调
     */
    interface FileDownloadCallback {
        /**
         * 进度
         * @param progress Float
         * @param totalSize Long
         */
        fun onProgress(progress: Float, totalSize: Long)

        /**
         * 请求成功
         * @param response BridgeRequestResp?
         * @param file File?
         */
        fun onSuccess(response: BridgeRequestResp?, file: File?)

        /**
         * 请求失败回调
         * @param errCode Int
         * @param errMessage String
         * @param errData Any?
         */
        fun onFail(errCode: Int, errMessage: String?, errData: Any?)
    }
}
