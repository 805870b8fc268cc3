/*
 * Handles the page's "downloadFile" call and answers asynchronously through the callback. It
 * checks the URL first. It then looks for an earlier download kept in a cache directory named
 * after the URL's lowercase MD5. When that directory holds exactly one finished file, its scheme
 * path, name and size are returned at once. Otherwise the request headers and options are built,
 * and BridgeRequester downloads into that same directory, with FileDownloadListener reporting the
 * outcome.
 */
package app.bridge.media.functions

import android.os.Environment
import android.webkit.WebSettings
import app.bridge.BridgeErrorCode
import app.bridge.request.BridgeRequester
import app.device.AcceptAllFilter
import app.device.FileUtils2
import app.bridge.function.BaseJSFunction
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeFileReq
import com.bratetia.module.media.bean.BridgeFileResp
import com.bratetia.module.network.interceptor.TimeOutInterceptor
import org.json.JSONObject
import java.io.File

class DownloadFile : BaseJSFunction<BridgeFileReq>() {

    /**
     * Computed once, on first use, and only read when the caller did not ask for pure headers and
     * gave no User-Agent.
     */
    private val webUserAgent: String by lazy {
        WebSettings.getDefaultUserAgent(
            FrameworkFacade.platform.app
        )
    }

    override fun run(source: IBridgeSource, rawParam: BridgeFileReq, callback: IJSFunctionCallback) {
        val req = rawParam
        val url = req.getUrl()
        if (url.isNullOrEmpty()) {
            callback.onFail(BridgeErrorCode.NON_EMPTY_PARAMETER.errCode, "下载地址为空")
            return
        }
        // Lowercase MD5 of the URL names the cache directory, so repeated calls for the same URL
        // land in the same place and can hit the cache.
        val urlMd5 = AppUtils.encryptMD5ToString(req.getUrl()).lowercase()
        val service = DGServiceManager.requiredGet(IDGMediaService::class.java)
        val cachePath = service.cacheDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + urlMd5
        if (FileUtils2.isDir(cachePath)) {
            val files = FileUtils2.listFilesInDirWithFilter(FileUtils2.getFileByPath(cachePath), AcceptAllFilter(), false)
            // Zero or several entries are not treated as a cache hit; execution falls through to a
            // fresh download.
            if (files.size == 1) {
                val file = files[0]
                if (file != null) {
                    // A path containing "temp" counts as an unfinished download: it is deleted and
                    // the file is fetched again.
                    if (!file.absolutePath.contains("temp")) {
                        callback.onSuccess(
                            mapOf(
                                "statusCode" to 200,
                                "reqId" to req.getReqId(),
                                "tempFile" to BridgeFileResp(
                                    DGServiceManager.requiredGet(IDGMediaService::class.java).toSchemePath(file),
                                    file.name,
                                    file.length()
                                )
                            )
                        )
                        return
                    } else {
                        FileUtils2.delete(file)
                    }
                }
            }
        }
        val headers = mutableMapOf<String, String>()
        val header = req.getHeader()
        if (header != null) {
            headers.putAll(header)
        }
        val params = JSONObject()
        params.put(TimeOutInterceptor.TIMEOUT, req.getTimeout())
        // A null or false needPureHeaders tells the requester to skip its own headers and JWT, and
        // gives the WebView default User-Agent unless one was passed with that exact key.
        if (req.getNeedPureHeaders() != true) {
            params.put("need_header", false)
            params.put("need_jwt", false)
            if (!headers.containsKey("User-Agent")) {
                headers["User-Agent"] = webUserAgent
            }
        }
        val requester: BridgeRequester? = DGServiceManager.get(BridgeRequester::class.java)
        // The request runs only when a BridgeRequester is registered, since the lookup may return
        // null.
        requester?.downloadFile(
            req.getUrl()!!,
            headers,
            req.getData(),
            params,
            cachePath,
            FileDownloadListener(callback, req, source)
        )
    }

    override fun funcName(): String = "downloadFile"
}
