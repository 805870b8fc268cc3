/*
 * Receives the media picker's selection, turns every item into a file path inside the media
 * service's pictures cache directory and passes the list to ImageBridgeHandler.saveImages. For
 * each item the most processed path available is chosen, and it is copied into the cache unless it
 * already lies there. When imageReq.addLocation is set, the location permissions are requested
 * first and PermissionResultHandler receives the same arguments; otherwise saveImages is called at
 * once with an empty map. Cancelling, or an empty selection, fails the callback with INNER_ERROR.
 */
package app.bridge.media.functions

import android.Manifest
import android.net.Uri
import android.os.Environment
import app.bridge.BridgeErrorCode
import app.device.FileUtils
import app.device.FileUtils2
import app.log.Logger
import app.permission.PermissionRequest2
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.media.picture.PictureContentResolver
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.media.picture.listener.OnResultCallbackListener
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageReq
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 图片选中回调，按需获取位置信息
 */
class ImagePickResultListener(
    val callback: IJSFunctionCallback,
    val imageReq: BridgeImageReq,
    val locationHelper: ImageBridgeHandler,
    val source: IBridgeSource
) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: MutableList<LocalMedia>) {

        //复制到 cache 目录中
        val filePathList = mutableListOf<String>()
        // map is used only for its side effect, and every item adds exactly one path, so
        // filePathList is as long as result.
        result.map {
            // The order of preference is: compressed copy, then the Android Q copy when the
            // original was requested, then the original path, then path; for example, an
            // uncompressed item with an originalPath uses that originalPath.
            val path = when {
                it.isCompressed && !it.compressPath.isNullOrEmpty() -> {
                    it.compressPath
                }
                it.isOriginal && !it.androidQToPath.isNullOrEmpty() -> {
                    it.androidQToPath
                }
                !it.originalPath.isNullOrEmpty() -> {
                    it.originalPath
                }
                else -> {
                    it.path
                }
            }

            //统一复制到工程目录中
            val topDir = DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(Environment.DIRECTORY_PICTURES)
            val realPath = when {
                // Files already under the pictures cache directory are used in place. Others are
                // copied there under their own file name, prefixed with a number when it is taken.
                path.startsWith(topDir) -> {
                    //已经在工程目录无需复制
                    path
                }
                else -> {
                    // This name is used by the file and unknown branches; the content branch
                    // builds its own name below.
                    val targetPath = uniqueTargetPath(topDir, FileUtils2.getFileName(path))
                    when {
                        path.startsWith("file") -> {
                            //复制本地文件
                            val inputPath = Uri.parse(path).path.toString()
                            // A file URI whose decoded path already lies in the cache directory
                            // did not match the plain prefix test above, so the decoded path is
                            // used in place instead of being copied.
                            if (!inputPath.startsWith(topDir)) {
                                FileUtils2.copyFile(inputPath, targetPath)
                                targetPath
                            } else {
                                inputPath
                            }
                        }
                        path.startsWith("content") -> {
                            //复制 content
                            val timeStamp = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(System.currentTimeMillis())

                            // Content URIs give no file name here, so a timestamped name such as
                            // IMG_<17 digits>.jpg is used, with a number prefix added if it is
                            // already taken.
                            val targetPath = uniqueTargetPath(topDir, "IMG_" + timeStamp + ".jpg")

                            FileUtils.writeFileFromStream(targetPath,
                                PictureContentResolver.getContentResolverOpenInputStream(source.context(), Uri.parse(path)))
                            targetPath
                        }
                        else -> {
                            //复制其他未知文件
                            FileUtils2.copyFile(path, targetPath)
                            targetPath
                        }
                    }

                }
            }
            filePathList.add(realPath)
        }

        Logger.debug("filePathList size: ${filePathList.size} data:$filePathList")
        // Because every item adds a path, this branch is reached only when the picker returned no
        // items.
        if (filePathList.isEmpty()) {
            callback.onFail(
                BridgeErrorCode.INNER_ERROR.errCode,
                "读取媒体异常，请检查是否有读取权限"
            )
            return
        }

        //收集到图片
        if (imageReq.addLocation) {
            //收集位置信息
            val permissionRequest = PermissionRequest2(source.context())
            // Both coarse and fine location are requested together; PermissionResultHandler
            // decides how to continue with the result.
            permissionRequest.addPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            permissionRequest.request(
                PermissionResultHandler(
                    locationHelper,
                    source,
                    imageReq,
                    filePathList,
                    mutableMapOf(),
                    callback
                )
            )

        } else {
            locationHelper.saveImages(
                source,
                imageReq,
                filePathList,
                mutableMapOf(),
                callback
            )
        }

    }

    /**
     * Cancelling the picker is reported to the page as a generic INNER_ERROR.
     */
    override fun onCancel() {
        callback.onFail(BridgeErrorCode.INNER_ERROR.errCode, BridgeErrorCode.INNER_ERROR.errMsg)
    }

    /**
     * Tries the name first, then 1_name, 2_name and so on until no file exists; for example, with
     * a.jpg and 1_a.jpg present it returns 2_a.jpg. It only checks for existing files and creates
     * nothing.
     */
    private fun uniqueTargetPath(dir: String, name: String): String {
        var target = File(dir, name)
        var index = 1
        while (target.exists()) {
            target = File(dir, "${index}_$name")
            index++
        }
        return target.path
    }


}
