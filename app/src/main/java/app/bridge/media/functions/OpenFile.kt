/*
 * Handles the page's "openFile" call and returns a JSFunctionResp synchronously. The given path is
 * resolved to a local file. It fails only when the path is empty, the file is missing, or no
 * system URI can be made. With bySystem set, the file goes to a system chooser. Otherwise the file
 * type decides the viewer. A bounds-only bitmap decode picks the image preview. Next, a match of
 * the leading bytes against FileType, or failing that the file extension, sends "mp4" types to the
 * video player. Everything else goes to FileReaderActivity with the detected type.
 */
package app.bridge.media.functions

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import androidx.documentfile.provider.DocumentFile
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.bridge.media.FileType
import app.bridge.media.GlideImageEngine
import app.bridge.util.HexUtils
import app.device.FileUtils2
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.dgxqb.R
import com.bratetia.library.media.picture.PictureSelector
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.view.FileReaderActivity
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream

/**
 * 打开外部文件或者图片预览
 */
class OpenFile : BaseJSFunction<JSONObject>() {

    override fun run(source: IBridgeSource, rawParam: JSONObject): JSFunctionResp {
        val param = rawParam as JSONObject
        val filePath = param.optString("filePath")
        // Converts the page-facing path into a filesystem path; the result may be null or empty,
        // which the next check treats as missing.
        val path = DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(filePath)
        val resp: JSFunctionResp

        if (path.isNullOrEmpty() || !FileUtils2.isFileExists(path)) {
            resp = JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "文件不存在")
        } else {
            // 系统打开文件
            val file = File(path)
            val uri =
                DGServiceManager.requiredGet(IDGMediaService::class.java).toSystemUri(file)
            // A file that exists but cannot be given a system URI is reported with the same "file
            // does not exist" message.
            if (uri == null) {
                resp = JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "文件不存在")
            } else {
                // optBoolean yields false when the key is absent, so the in-app viewers are the
                // default path.
                if (param.optBoolean("bySystem")) {
                    val showIntent = Intent(Intent.ACTION_VIEW)
                    val activity = source.context()
                    showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // From Android N the file is shared as a content URI, so the receiving app
                    // needs read permission granted through the intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        showIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    // The MIME type comes from the document provider and may be null, leaving the
                    // chooser to match on the URI alone.
                    showIntent.setDataAndType(uri, DocumentFile.fromSingleUri(activity, uri)?.type)
                    activity.startActivity(
                        Intent.createChooser(
                            showIntent, "预览文件"
                        )
                    )
                    resp = JSFunctionResp.success()
                } else {
                    // 如果文件是图片则使用PictureSelectorPreview方式打开
                    var opts = BitmapFactory.Options()
                    // Only the header is parsed and no pixels are allocated; a positive width and
                    // height afterwards mean the file decodes as an image.
                    opts.inJustDecodeBounds = true
                    val isImage = try {
                        BitmapFactory.decodeFile(path, opts)
                        (opts.outWidth > 0) && (opts.outHeight > 0)
                    } catch (e: Exception) {
                        // Any decoding error is treated as "not an image" so the type checks below
                        // still run.
                        false
                    }
                    if (isImage) {
                        val media = LocalMedia()
                        media.path = path
                        val selectList = ArrayList<LocalMedia>()
                        selectList.add(media)
                        val selector =
                            PictureSelector.create(AppUtils.getActivityByContext(source.context()))
                                .themeStyle(R.style.media_digittalgd_picture_style)
                                .imageEngine(GlideImageEngine.createGlideEngine())
                        // Opens the single-item list at index 0, with isNotPreviewDownload set on
                        // the selector.
                        selector.isNotPreviewDownload(true).openExternalPreview(0, selectList)
                        resp = JSFunctionResp.success()
                    } else {
                        var hex: String? = null
                        // Reads up to the first 28 bytes as a hex string; any error leaves hex
                        // null, so detection falls back to the extension.
                        try {
                            FileInputStream(path).use {
                                val b = ByteArray(28)
                                it.read(b, 0, b.size)
                                hex = HexUtils.bytesToHexString(b)
                            }
                        } catch (e: Exception) {
                        }
                        var fileTypeTmp: FileType? = null
                        // Both sides are uppercased so that hex letter case does not matter when
                        // prefixes are compared.
                        if (hex != null && hex!!.isNotEmpty()) {
                            hex = hex!!.uppercase()
                            // 按文件头的十六进制前缀匹配文件类型
                            val fileStartTags = FileType.values()
                            val num = 17
                            // Only the first 17 FileType entries are checked, in declaration
                            // order, and the first whose value prefixes the header wins.
                            fileTypeTmp = fileStartTags.take(num)
                                .find { hex!!.startsWith(it.getValue().uppercase()) }
                        }
                        var fileType: String? = fileTypeTmp?.getName()
                        if (fileType == null) {
                            // No header match yields the path's extension instead.
                            fileType = FileUtils2.getExtension(path)
                        }
                        // Strips one leading dot, so ".pdf" becomes "pdf"; a name without a dot is
                        // left unchanged.
                        if (fileType != null && fileType.startsWith(".")) {
                            fileType = fileType.replaceFirst(".", "")
                        }
                        // Any type string containing "mp4" goes to the video player, not only an
                        // exact "mp4".
                        if (fileType != null && fileType.contains("mp4")) {
                            // 使用视频播放器
                            val selector =
                                PictureSelector.create(AppUtils.getActivityByContext(source.context()))
                                    .themeStyle(R.style.media_digittalgd_picture_style)
                                    .imageEngine(GlideImageEngine.createGlideEngine())
                            selector.isNotPreviewDownload(true).externalPictureVideo(path)
                            resp = JSFunctionResp.success()
                        } else {
                            val activity = source.context()
                            if (!TextUtils.isEmpty(path)) {
                                // FileReaderActivity receives the path and the detected type; the
                                // name extra is sent explicitly as null.
                                val intent = Intent(activity, FileReaderActivity::class.java)
                                intent.putExtra("file_path", path)
                                intent.putExtra("file_name", null as String?)
                                intent.putExtra("file_ext", fileType)
                                activity.startActivity(intent)
                            }
                            // Success is reported once the activity is started, without waiting
                            // for the reader to open the file.
                            resp = JSFunctionResp.success()
                        }
                    }
                }
            }
        }
        return resp
    }

    override fun funcName(): String = "openFile"
}
