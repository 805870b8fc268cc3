/*
 * Implements the "uploadFile" bridge call. It checks the URL, gathers the files from req.files
 * plus an optional single filePath entry, and resolves each through the media service to a local
 * file. The files are then passed, with headers and extra options, to BridgeRequester.uploadFile.
 * The first missing file fails the whole call before anything is sent, and progress and results
 * come back through UploadCallbackAdapter.
 */
package app.bridge.media.functions

import android.webkit.WebSettings
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.bridge.request.BridgeRequester
import app.device.FileUtils2
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.bridge.service.bean.FileUploadBean
import com.bratetia.module.media.bean.BridgeFileReq
import com.bratetia.module.media.bean.BridgeFileUploadBean
import com.bratetia.module.network.interceptor.TimeOutInterceptor
import org.json.JSONObject
import java.io.File

/**
 * 文件上传接口
 */
class UploadFileFunction : BaseJSFunction<BridgeFileReq>() {
    /**
     * The default web user agent is read at most once per instance, and only when a request needs
     * it.
     */
    private val webUserAgent by lazy { WebSettings.getDefaultUserAgent(FrameworkFacade.platform.app) }

    override fun run(source: IBridgeSource, param: BridgeFileReq, callback: IJSFunctionCallback) {
        val req: BridgeFileReq = param
        //1.校验上传地址
        val requestUrl = req.url
        if (requestUrl.isNullOrEmpty()) {
            callback.onFail(BridgeErrorCode.NON_EMPTY_PARAMETER.errCode, "上传地址为空")
            return
        }
        //2.读取要上传的文件列表
        var fileDataList = req.files ?: emptyList()
        // The single-file fields are appended after any entries in files, with the name defaulting
        // to "file".
        if (!req.filePath.isNullOrEmpty()) {
            fileDataList = fileDataList.plus(
                    BridgeFileUploadBean().apply {
                        this.filePath = req.filePath
                        this.name = req.name ?: "file"
                        this.mimeType = req.mimeType
                    }
            )
        }
        //需要至少要有一个文件上传
        if (fileDataList.isNotEmpty()) {
            //2.1 批量读取文件 并校验
            //读取到的文件
            val list = mutableListOf<FileUploadBean>()
            fileDataList.forEach { bean ->
                val filePath = DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(bean.filePath)
                // This return exits run itself, because forEach is inline, so no upload starts
                // when any file is missing.
                if (filePath.isNullOrEmpty() || FileUtils2.exists(filePath).not()) {
                    callback.onFail(BridgeErrorCode.NON_EMPTY_PARAMETER.errCode, "文件${bean.filePath}不存在")
                    return
                }
                //将数据读取到到file 列表
                FileUploadBean().apply {
                    this.file = File(filePath)
                    this.fileName = FileUtils2.getFileName(filePath)
                    this.name = bean.name
                    this.mimeType = bean.mimeType
                }.let {
                    list.add(it)
                }
            }
            //2.2 执行文件上传
            val header = mutableMapOf<String, String>().apply {
                req.header?.let {
                    this.putAll(it)
                }
            }
            // The timeout travels to the network layer in the options JSON under
            // TimeOutInterceptor.TIMEOUT.
            val addtionBean = JSONObject().apply {
                //set 超时时间
                this.put(TimeOutInterceptor.TIMEOUT, req.timeout)
                // With needPureHeaders true, only the timeout is set and the headers stay as
                // given. Otherwise need_header and need_jwt are turned off, and the web user agent
                // is added unless the caller already supplied a "User-Agent" key in exactly that
                // case.
                if (req.needPureHeaders == true) {
                } else {
                    this.put("need_header", false)
                    this.put("need_jwt", false)
                    if (header.containsKey("User-Agent").not()) {
                        header.put("User-Agent", webUserAgent)
                    }
                }
            }
            val res = DGServiceManager.get(BridgeRequester::class.java) ?: return
            // url cannot be null here because an empty URL already returned at the start of run.
            res.uploadFile(req.url!!, header, req.data, addtionBean, list, UploadCallbackAdapter(source, req,callback))
        } else {
            callback.onFail(BridgeErrorCode.NON_EMPTY_PARAMETER.errCode, "没有文件数据")
        }

    }

    override fun funcName(): String {
        return "uploadFile"
    }
}
