/*
 * Handles the "captureScreen" bridge call by asking the hosting web view for a bitmap and saving
 * it as a JPEG in the media service's pictures cache directory. run reports failures itself and
 * otherwise hands the bitmap, target path and callback to SaveBitmapTask through AppUtils.execute.
 */
package app.bridge.media.functions

import android.os.Environment
import app.bridge.BridgeErrorCode
import app.bridge.WebViewHost
import app.bridge.function.BaseJSFunction
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 *  描述:
 *  截屏 DG 方法
 */
class CaptureScreenFunction : BaseJSFunction<JSONObject>() {

    override fun run(source: IBridgeSource, param: JSONObject, callback: IJSFunctionCallback) {
        val dataBean: JSONObject = param
        val context = source as? WebViewHost
        // Only a WebViewHost can capture, so any other bridge source fails at once with
        // INNER_ERROR.
        if (context == null) {
            callback.onFail(BridgeErrorCode.INNER_ERROR.errCode, "截取图片失败")
            return
        }
        // Millisecond precision keeps file names apart for captures made in different
        // milliseconds.
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(System.currentTimeMillis())

        val path = DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(Environment.DIRECTORY_PICTURES) + File.separator + "IMG_" + timeStamp + ".jpg"
        // A missing "fullScreen" parameter reads as false.
        val bitmap =
                context.captureView(dataBean.optBoolean("fullScreen"))
        if (bitmap == null) {
            callback.onFail(BridgeErrorCode.INNER_ERROR.errCode,"截取图片失败")
            return
        }
        //开始保存图片数据
        AppUtils.execute(SaveBitmapTask(bitmap, path, callback))

    }


    override fun funcName(): String {
        return "captureScreen"
    }
}
