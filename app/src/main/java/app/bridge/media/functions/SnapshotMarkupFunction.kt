/*
 * Bridge function snapshotAndMarkup captures the current activity's window and optionally cuts off
 * the status bar. It saves the capture as a JPEG in the pictures cache directory and opens the
 * doodle editor on that file. The editor's save settings match markupImage, and the edited result
 * reaches the page through DoodleResultCallback. If no activity is found or the capture cannot be
 * saved, the failure is reported through the callback and the editor is not opened.
 */
package app.bridge.media.functions

import android.graphics.Bitmap
import android.os.Environment
import android.util.DisplayMetrics
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.media.dialog.DoodleEditLauncher
import app.media.dialog.MediaPickerHost
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.media.doodle.DoodleParams
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 【设计】截屏并标记
 * 【功能】截屏后打开图片标记蒙版
 */
class SnapshotMarkupFunction : BaseJSFunction<JSONObject>() {

    override fun funcName(): String = "snapshotAndMarkup"

    override fun run(source: IBridgeSource, param: JSONObject, callback: IJSFunctionCallback) {
        val json = param as JSONObject
        val closeTitle = json.optString("closeTitle")
        val doneTitle = json.optString("doneTitle")
        //保存到相册
        val saveToAlbum = json.optBoolean("saveToAlbum", true)
        //是否删除状态栏
        val deleteStatusBar = json.optBoolean("deleteStatusBar")
        // The activity supplies both the decor view and the display metrics, so without it the
        // call fails before anything is captured.
        val activity = AppUtils.getActivityByContext(source.context())
            ?: return callback.onFail(
                BridgeErrorCode.INNER_ERROR.errCode,
                "activity is null")

        val bitmap = AppUtils.captureView(activity.window.decorView)
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        // The crop size comes from the display metrics, not the captured bitmap. With an 80 px
        // status bar on a 1080x2340 display, the crop starts at y 80 and is 2260 px high.
        val snapshotBitmap = if (deleteStatusBar) {
            val statusBarHeight = AppUtils.getStatusBarHeight()
            Bitmap.createBitmap(bitmap,
                0,
                statusBarHeight,
                dm.widthPixels,
                dm.heightPixels - statusBarHeight)
        } else {
            Bitmap.createBitmap(bitmap, 0, 0, dm.widthPixels, dm.heightPixels)
        }
        // The timestamp runs to the millisecond, giving each capture its own file name under the
        // cache directory.
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmssSSS",
            Locale.getDefault()).format(System.currentTimeMillis())
        val fileName =
            DGServiceManager.requiredGet(IDGMediaService::class.java)
                .cacheDir(Environment.DIRECTORY_PICTURES) + File.separator +
                    "IMG_" + timeStamp + ".jpg"
        //保存到文件
        if (AppUtils.saveBitmapToFile(snapshotBitmap, fileName,
                Bitmap.CompressFormat.JPEG, true)) {
            //打开图像标记面板
            val launcher = DoodleEditLauncher(
                MediaPickerHost(
                    AppUtils.getActivityByContext(activity)))
            val doodleParams: DoodleParams = launcher.doodleParams
            // The edited image is saved to the same cache directory as the raw capture, with album
            // saving controlled by saveToAlbum, which defaults to true.
            doodleParams.mSavePath = DGServiceManager.requiredGet(IDGMediaService::class.java)
                .cacheDir(Environment.DIRECTORY_PICTURES)
            doodleParams.mNeedSaveToAlbum = saveToAlbum
            doodleParams.mSaveToAlbumDir = "新企办"
            doodleParams.mImagePath = fileName
            launcher.titleLeft = closeTitle
            launcher.titleRight = doneTitle
            launcher.openEditor(DoodleResultCallback(callback))
        } else {
            // Reached only when the JPEG could not be written, so the editor never opens on a
            // missing file.
            callback.onFail(BridgeErrorCode.INNER_ERROR.errCode, "截取屏幕失败")
        }
    }


}
