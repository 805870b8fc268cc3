/*
 * Handles the "captureVideo" bridge call by turning the request path into a local file, reading
 * the video's duration, grabbing the frame at the requested second and saving it as a JPEG in the
 * pictures cache. The reply carries the saved image's scheme path, byte size and frame size. Each
 * failure reports through callback.onFail and returns at once.
 */
package app.bridge.media.functions

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.device.FileUtils2
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageResp
import com.bratetia.module.media.bean.BridgeVideoReq
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 从视频文件获取帧并保存为图片
 */
class CaptureVideoFunction : BaseJSFunction<BridgeVideoReq>() {
    override fun run(
        source: IBridgeSource,
        param: BridgeVideoReq,
        callback: IJSFunctionCallback
    ) {
        // The media service maps the bridge path to a file path. A null or empty result, or a file
        // that is not there, fails before any retriever is created.
        val path: String? = DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(param.path)
        if (path.isNullOrEmpty() || !FileUtils2.isFileExists(path)) {
            callback.onFail(BridgeErrorCode.PARAMETER_RANGE_ERROR.errCode, "文件不存在")
            return
        }
        val mediaMetadataRetriever = MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(path);
        val metaDuration: String? =
            mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Missing duration metadata counts as 0, which leaves only time 0 valid.
        val duration = (metaDuration ?: "0").toLong();
        // 转化成秒
        val length = duration / 1000;
        // param.time is in whole seconds and is checked against the truncated duration. For
        // example, a 5900 ms video gives length 5, so time 5 passes and time 6 fails. The
        // retriever is released here because this return skips the later release.
        if (param.time < 0 || param.time > length) {
            mediaMetadataRetriever.release()
            callback.onFail(
                BridgeErrorCode.PARAMETER_RANGE_ERROR.errCode,
                "时间超限,视频时长:" + length + ", 获取时间:" + param.time
            )
            return
        }
        // Seconds are converted to microseconds, e.g. 3 becomes 3000000. OPTION_CLOSEST returns
        // the frame nearest that time, not only a sync frame.
        val bitmap = mediaMetadataRetriever.getFrameAtTime(
            param.time * 1000L * 1000,
            MediaMetadataRetriever.OPTION_CLOSEST
        );
        // Released right after the frame is fetched and before the null check, so both the failure
        // and the save path below find it already freed.
        mediaMetadataRetriever.release()
        if (null == bitmap) {
            callback.onFail(BridgeErrorCode.INNER_ERROR.errCode, "获取视频帧失败")
            return;
        }
        // The size is read from the frame itself, not from the video metadata.
        val imageWidth = bitmap.width
        val imageHeight = bitmap.height
        // The output is always JPEG and uses the same IMG_ naming as createImagePath.
        val timeStamp =
            SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(System.currentTimeMillis())
        val imagePath = DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(
            Environment.DIRECTORY_PICTURES
        ) + File.separator + "IMG_" + timeStamp + ".jpg"
        // The boolean from saveBitmapToFile alone decides between a success reply and the "保存图片失败"
        // failure.
        val success = AppUtils.saveBitmapToFile(
            bitmap,
            imagePath,
            Bitmap.CompressFormat.JPEG,
            true
        )
        if (success) {
            // The string path is passed here, while MediaHelper.saveBitmap passes a File.
            val schemePath = DGServiceManager.requiredGet(IDGMediaService::class.java)
                .toSchemePath(imagePath)
            callback.onSuccess(
                BridgeImageResp(
                    schemePath,
                    File(imagePath).length(), imageWidth, imageHeight
                )
            )
        } else {
            callback.onFail(BridgeErrorCode.INNER_ERROR.errCode, "保存图片失败")
        }
    }

    /**
     * The bridge name under which this function is listed in MediaFunctionRegistry.
     */
    override fun funcName(): String {
        return "captureVideo"
    }
}
