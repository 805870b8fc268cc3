/*
 * Copies a local video into the device's shared media collection and returns a synchronous
 * JSFunctionResp. Below Android 10, bytes are streamed into DCIM/<packageName>/ and then handed to
 * the media scanner. On Android 10 and above, a MediaStore video row is inserted with metadata
 * from Mp4Utils and the file is written through its URI. IS_PENDING is then cleared so the item
 * becomes visible. Every exception in either path is caught and logged, and any failure yields one
 * message asking the user to check album permission.
 */
package app.bridge.media.functions

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.bridge.media.Mp4Utils
import app.device.FileUtils2
import app.media.video.ScanCompletedListener
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import org.json.JSONObject
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files

/**
 * 保存视频到相册
 */
class SaveVideoToAlbum : BaseJSFunction<JSONObject>() {

    override fun run(source: IBridgeSource, rawParam: JSONObject): JSFunctionResp {
        val param = rawParam
        val src = param.optString("src")
        // optString returns an empty string for a missing key, so this check covers both absent
        // and blank src.
        if (src.isNullOrEmpty()) {
            return JSFunctionResp.fail(BridgeErrorCode.NON_EMPTY_PARAMETER.errCode, "src不可为空")
        }
        // Maps the page-facing src to a real file path before checking that it exists.
        val filePath = DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(src)
        if (!FileUtils2.isFileExists(filePath)) {
            return JSFunctionResp.fail(BridgeErrorCode.FAILED_TO_LOAD_RESOURCE.errCode, "文件 $filePath 不存在")
        }
        val context: Context = source.context()
        var result = false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {    // 低于 Android 10
            val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            val videoFile = File(filePath)
            // For example, a source named a.mp4 ends up as DCIM/<packageName>/a.mp4, overwriting
            // any file already there.
            val targetFile = File(picturesDir, context.packageName + File.separator + videoFile.name)
            // 使用流的方式将视频文件复制到外部公共目录中
            var inputStream: FileInputStream? = null
            var outputStream: BufferedOutputStream? = null
            try {
                targetFile.parentFile?.mkdirs()
                inputStream = FileInputStream(videoFile)
                outputStream = BufferedOutputStream(FileOutputStream(targetFile))
                val buffer = ByteArray(1024)
                var len: Int
                // Copies in 1 KB chunks until read reports no more bytes.
                while (inputStream.read(buffer).also { len = it } > 0) {
                    outputStream.write(buffer, 0, len)
                }

                // 扫描并添加到系统的媒体库
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(targetFile.absolutePath),
                    arrayOf("video/*"), ScanCompletedListener()
                )
                result = true
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Streams are closed in finally so they are released whether or not the copy
                // succeeded.
                try {
                    inputStream?.close()
                    outputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else {    // 在 Android 10及以上，分区存储的影响
            try {
                // 获取应用的Content Resolver实例  
                val resolver = context.contentResolver
                val videoFile = File(filePath) //视频文件路径            
                // 定义视频元数据  
                val values = Mp4Utils.buildVideoValues(context, videoFile, System.currentTimeMillis())
                // 插入到媒体库的视频集合中  
                val itemUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)

                // 将视频文件从临时路径复制到媒体库的URI路径
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.Q
                ) {
                    val os = resolver.openOutputStream(itemUri!!)
                    try {
                        os!!.use { Files.copy(videoFile.toPath(), it) }
                    } catch (e: IOException) {
                        // A failed write removes the just-inserted row, so no empty entry stays in
                        // the gallery, and the rethrow lands in the outer catch as a failure.
                        resolver.delete(itemUri, null, null)
                        throw e
                    }
                    // After a successful copy the source file is deleted, so the video is moved
                    // rather than duplicated.
                    videoFile.delete()
                }
                // Clearing the values makes the update change only IS_PENDING; setting it to 0
                // publishes the item to other apps.
                values.clear()
                values.put(MediaStore.Video.Media.IS_PENDING, 0)
                context.contentResolver.update(itemUri!!, values, null, null)
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, itemUri))
                result = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return if (result) JSFunctionResp.success() else JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "请检查是否有相册访问权限")
    }

    /**
     * Delegates to the base implementation unchanged.
     */
    override fun run(source: IBridgeSource, rawParam: JSONObject, callback: IJSFunctionCallback) {
        super.run(source, rawParam, callback)
    }

    override fun funcName(): String = "saveVideoToAlbum"
}
