/*
 * Handles Mp4Composer events for one compression run. On completion it deletes the intermediate
 * source video, then hands the compressed output and the original file path to
 * VideoChooser.deliverWithLocation, which answers the JS callback, and then hides the loading
 * dialog. On failure it hides the dialog and reports INNER_ERROR with the exception message, which
 * may be null. Progress, cancel and written-time events are ignored.
 */
package app.bridge.media.functions

import app.device.FileUtils2
import app.bridge.BridgeErrorCode
import com.daasuu.mp4compose.composer.Mp4Composer
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.uikit.DGLoadingDialog
import com.bratetia.module.media.bean.BridgeVideoReq

internal class VideoComposeListener(
    private val sourcePath: String,
    private val handler: VideoChooser,
    private val source: IBridgeSource,
    private val arg: BridgeVideoReq,
    private val outputPath: String,
    private val originalFilePath: String,
    private val callback: IJSFunctionCallback,
    private val dialog: DGLoadingDialog
) : Mp4Composer.Listener {
    override fun onProgress(v: Double) {
    }

    override fun onCompleted() {
        // 删除压缩视频的中间视频
        FileUtils2.deleteFile(FileUtils2.toFile(sourcePath))
        handler.deliverWithLocation(source, arg, outputPath, originalFilePath, callback)
        dialog.hideLoading()
    }

    override fun onCanceled() {
    }

    override fun onFailed(exception: Exception) {
        dialog.hideLoading()
        callback.onFail(BridgeErrorCode.INNER_ERROR.errCode, exception.message)
    }

    override fun onCurrentWrittenVideoTime(timeUs: Long) {
    }
}
