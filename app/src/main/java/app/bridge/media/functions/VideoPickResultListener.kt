/*
 * Turns a video picker result into a bridge reply. Only the first picked item is used: its best
 * available path is found and, when needed, copied into the movies cache. The file is then either
 * delivered directly through VideoChooser.deliverWithLocation or re-encoded by Mp4Composer with
 * watermark, size and bitrate settings. In the re-encode case, VideoComposeListener delivers the
 * output and deletes the input copy.
 */
package app.bridge.media.functions

import android.media.CamcorderProfile
import android.net.Uri
import android.os.Environment
import app.bridge.BridgeErrorCode
import app.device.FileUtils
import app.device.FileUtils2
import app.device.ScreenUtils
import app.bridge.media.MediaHelper
import app.log.Logger
import app.util.AppUtils
import app.media.video.WatermarkOverlayFilter
import com.daasuu.mp4compose.composer.Mp4Composer
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.media.picture.PictureContentResolver
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.media.picture.listener.OnResultCallbackListener
import com.bratetia.library.media.watermark.bean.WatermarkImage
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.uikit.DGLoadingDialog
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeVideoReq
import java.io.File

/**
 * handler receives the final path through deliverWithLocation. arg supplies the watermarks and the
 * quality flags.
 */
internal class VideoPickResultListener(
    private val callback: IJSFunctionCallback,
    private val handler: VideoChooser,
    private val source: IBridgeSource,
    private val arg: BridgeVideoReq
) : OnResultCallbackListener<LocalMedia> {
    /**
     * A cancelled picker fails with USER_CANCEL's own code and message.
     */
    override fun onCancel() {
        callback.onFail(BridgeErrorCode.USER_CANCEL.errCode, BridgeErrorCode.USER_CANCEL.errMsg)
    }

    override fun onResult(list: MutableList<LocalMedia>) {
        // An empty result list leaves filePath null and ends in the INNER_ERROR failure below.
        val media = if (list.isEmpty()) null else list[0]
        var filePath: String? = null
        if (media != null) {
            // Path priority: compressed output, then androidQToPath, then originalPath, then path.
            if (media.isCompressed && !media.compressPath.isNullOrEmpty()) {
                filePath = media.compressPath
            } else if (!media.androidQToPath.isNullOrEmpty()) {
                filePath = media.androidQToPath
            } else if (!media.originalPath.isNullOrEmpty()) {
                filePath = media.originalPath
            } else {
                filePath = media.path
            }
            // 如果 filePath不是video目录下,复制文件到该目录
            val context = source.context()
            // The cache directory is compared as a plain string prefix of the path.
            val cacheDir = DGServiceManager.requiredGet(IDGMediaService::class.java)
                .cacheDir(Environment.DIRECTORY_MOVIES)
            // Files outside the movies cache are copied in because VideoComposeListener deletes
            // its source after composing. A file already in the cache is used and deleted as is.
            if (!filePath!!.startsWith(cacheDir)) {
                // The copy keeps the source file name, so a cached file with the same name is
                // overwritten.
                val saveFilePath = cacheDir + File.separator + FileUtils2.getFileName(filePath)
                if (filePath.startsWith("file")) {
                    filePath = Uri.parse(filePath).path.toString()
                    if (!filePath.startsWith(cacheDir)) {
                        // 如果原始文件不在cacheDir
                        FileUtils2.copyFile(filePath, saveFilePath)
                        filePath = saveFilePath
                    }
                } else if (filePath.startsWith("content")) {
                    // content 开头的文件，通过输入流写入新的视频缓存文件
                    val existsFile = MediaHelper.createVideoPath()
                    // A content URI gives no file name to reuse, so the stream from the content
                    // resolver is written to a new timestamped VID_ path.
                    FileUtils.writeFileFromStream(
                        existsFile,
                        PictureContentResolver.getContentResolverOpenInputStream(context, Uri.parse(filePath))
                    )
                    filePath = existsFile
                } else {
                    // 其他路径直接复制到缓存目录
                    FileUtils2.copyFile(filePath, saveFilePath)
                    filePath = saveFilePath
                }
            }
        }
        Logger.log("video filePath $filePath")
        // 压缩, 加水印，设置质量，保存视频
        if (filePath.isNullOrEmpty()) {
            callback.onFail(
                BridgeErrorCode.INNER_ERROR.errCode,
                "读取媒体异常，请检查是否有读取权限"
            )
        } else {
            // toWatermarkImages returns null only for a missing or empty watermark list. If every
            // image fails to decode, the result is an empty list, which is not null, so the video
            // is still re-encoded below.
            val filterOverlayArray: List<WatermarkImage>? = MediaHelper.toWatermarkImages(arg.watermarks)
            // 没有水印且是高清质量的，不压缩，直接返回
            if (filterOverlayArray == null && arg.isHighQuality) {
                // The picked file is passed on without re-encoding. The empty string matches what
                // the compose path passes as originalFilePath.
                handler.deliverWithLocation(source, arg, filePath, "", callback)
                return
            }
            // A new timestamped path in the movies cache, separate from the input copy that
            // VideoComposeListener later deletes.
            val outputPath = MediaHelper.createVideoPath()
            val originalFilePath: String = filePath
            val mp4Composer = Mp4Composer(originalFilePath, outputPath)


            // The default is 480P. High quality upgrades to 720P only if the device has that
            // profile, otherwise it stays 480P.
            var profileLevel = CamcorderProfile.QUALITY_480P
            // If isHighQuality is set and 720P exists, 720P wins even when isLowQuality is also
            // set. If 720P is missing, isLowQuality is still checked.
            if (arg.isHighQuality && CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
                profileLevel = CamcorderProfile.QUALITY_720P
            } else if (arg.isLowQuality) {
                profileLevel = CamcorderProfile.QUALITY_LOW
            }
            // 设备不支持该质量级别时使用最低质量
            if (!CamcorderProfile.hasProfile(profileLevel)) {
                // This also covers 480P being unavailable, so CamcorderProfile.get below receives
                // a level the device reports.
                profileLevel = CamcorderProfile.QUALITY_LOW
            }
            // 低质量视频宽高减半
            var videoWidth = ScreenUtils.screenWidth()
            var videoHeight = ScreenUtils.screenHeight()
            // The output size comes from the screen, not from the source video. For example, a
            // 1080x2340 screen becomes 540x1170. toInt truncates, so a width of 1081 gives 540.
            if (profileLevel == CamcorderProfile.QUALITY_LOW) {
                videoWidth = (videoWidth * 0.5f).toInt()
                videoHeight = (videoHeight * 0.5f).toInt()
            }
            // The dialog is shown on the activity resolved from the bridge source before encoding
            // starts.
            val loadingDialog = DGLoadingDialog()
            // The dialog cannot be dismissed, so only VideoComposeListener closes it.
            loadingDialog.setCancelable(false)
            loadingDialog.showLoading(
                AppUtils.getActivity(source.context()),
                "mp4ComposerLoading"
            )
            // The overlay filter is attached only when the list is non-null, so an empty list
            // still installs a filter that draws nothing.
            if (filterOverlayArray != null) {
                mp4Composer.filter(WatermarkOverlayFilter(filterOverlayArray))
            }
            // The bitrate is taken from the chosen device profile.
            mp4Composer
                .videoBitrate(CamcorderProfile.get(profileLevel).videoBitRate)
                .size(videoWidth, videoHeight)
                .listener(
                    VideoComposeListener(
                        originalFilePath,
                        handler,
                        source,
                        arg,
                        outputPath,
                        "",
                        callback,
                        loadingDialog
                    )
                )
                .start()
        }
    }
}
