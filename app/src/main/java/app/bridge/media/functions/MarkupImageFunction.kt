/*
 * Bridge function markupImage opens the doodle editor on an existing image named by the page. It
 * reads src, the two toolbar titles and saveToAlbum from the JSON parameters, then converts src to
 * a local file path through the media service. If that path is empty or the file does not exist,
 * it fails with an inner error. Otherwise it fills the launcher's doodle parameters and opens the
 * editor, handing the outcome to a MediaSelectListener built on the callback.
 */
package app.bridge.media.functions

import android.os.Environment
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.device.FileUtils2
import app.media.dialog.DoodleEditLauncher
import app.media.dialog.MediaPickerHost
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import org.json.JSONObject

/**
 * 【设计】标记图片
 * 【功能】打开图片标记蒙版
 */
class MarkupImageFunction : BaseJSFunction<JSONObject>() {

    override fun funcName(): String = "markupImage"

    override fun run(source: IBridgeSource, param: JSONObject, callback: IJSFunctionCallback) {
        val json = param as JSONObject
        val src = json.optString("src")
        val closeTitle = json.optString("closeTitle")
        val doneTitle = json.optString("doneTitle")
        //保存到相册
        val saveToAlbum = json.optBoolean("saveToAlbum", true)
        val filepath = DGServiceManager.requiredGet(IDGMediaService::class.java)


            .toFilePath(src)
        // The file check happens before any UI work, so a bad src fails at once without opening
        // the editor.
        if (filepath.isNullOrEmpty() || !FileUtils2.isFileExists(filepath)) {
            callback.onFail(BridgeErrorCode.INNER_ERROR.errCode, "文件不存在")
            return
        }
        val context = source.context()
        //打开图片标记蒙版
        val launcher = DoodleEditLauncher(MediaPickerHost(
            AppUtils.getActivityByContext(context)))

        val doodleParams = launcher.doodleParams
        // Edited output is written under the media service's pictures cache directory, while the
        // album copy goes to a fixed folder name.
        doodleParams.mSavePath = DGServiceManager.requiredGet(IDGMediaService::class.java)



            .cacheDir(Environment.DIRECTORY_PICTURES)
        doodleParams.mNeedSaveToAlbum = saveToAlbum
        doodleParams.mSaveToAlbumDir = "新企办"
        doodleParams.mImagePath = filepath
        launcher.titleLeft = closeTitle
        launcher.titleRight = doneTitle
        launcher.openEditor(MediaSelectListener(callback))
    }

}
