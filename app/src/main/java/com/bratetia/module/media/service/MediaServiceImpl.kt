package com.bratetia.module.media.service

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import app.util.AppUtils
import app.log.Logger
import app.device.FileUtils2
import app.bridge.BridgeErrorCode
import app.media.dialog.DoodleEditLauncher
import app.media.dialog.MediaPickerHost
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.router.annotation.ServiceAnno
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.base.service.IDGServiceCallback
import com.bratetia.module.model.config.MediaImageInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

@ServiceAnno(IDGMediaService::class)
class MediaServiceImpl : IDGMediaService {

    /**
     * Keys look like "cache/Pictures" and values are absolute directory paths. The map is written
     * from init's IO coroutine and read from callers on other threads, which is why it is a
     * concurrent map.
     */
    private val mMediaDirMap = ConcurrentHashMap<String, String>()
    /**
     * These four fields are assigned only in init; every map key and directory path is built from
     * them.
     */
    private var mCacheDirName = ""
    private var mCacheDirPath = ""
    private var mFilesDirName = ""
    private var mFilesDirPath = ""

    companion object {
        const val LOCAL_SCHEME = "dgfile://"
        const val FILE_PROVIDER_SUFFIX = ".provider"
    }

    /**
     * Returns the cached path for this type when there is one; otherwise it builds
     * mCacheDirPath/type, stores it and creates the directory. Two racing callers compute the same
     * path, so the double put and create are harmless.
     */
    override fun cacheDir(type: String): String {
        val key = mCacheDirName + File.separator + type
        var path = mMediaDirMap[key]
        if (path.isNullOrEmpty()) {
            path = mCacheDirPath + File.separator + type
            mMediaDirMap[key] = path
            FileUtils2.createOrExistsDir(path)
        }
        return path
    }

    /**
     * Opens the doodle editor on filePath and saves the result into the Pictures cache directory.
     * That directory is registered through cacheDir here, so the saved file can be given a scheme
     * path.
     */
    override fun doodleImage(context: Context, filePath: String, callback: IDGServiceCallback<MediaImageInfoBean?, Any?>) {
        val doodlePicker = DoodleEditLauncher(MediaPickerHost(AppUtils.getActivity(context)))
        val params = doodlePicker.doodleParams
        params.mSavePath = cacheDir(Environment.DIRECTORY_PICTURES)
        params.mSaveToAlbumDir = "示例应用"
        params.mImagePath = filePath
        doodlePicker.autoFinish = false
        doodlePicker.openEditor(object : MediaPickerHost.MediaPickerCallback {

            override fun onMediaSelected(mediaFile: LocalMedia) {
                // toSchemePath returns null if the saved path lies outside every registered
                // directory.
                val schemePath = toSchemePath(mediaFile.path)
                val result = MediaImageInfoBean()
                result.schemeFilePath = schemePath
                result.filePath = mediaFile.path
                result.width = mediaFile.width //图片宽
                result.height = mediaFile.height //图片高
                result.size = mediaFile.size //图片大小
                callback.success(result)
            }

            override fun onError(errorMsg: String?) {
                callback.fail(BridgeErrorCode.INNER_ERROR.errCode, errorMsg)
            }

            override fun onCancel() {
                callback.cancel()
            }
        })
    }

    override fun fileDir(type: String): String {
        val key = mFilesDirName + File.separator + type
        var path = mMediaDirMap[key]
        if (path.isNullOrEmpty()) {
            path = mFilesDirPath + File.separator + type
            mMediaDirMap[key] = path
            FileUtils2.createOrExistsDir(path)
        }
        return path
    }

    /**
     * For example, type "jpg" yields <cache>/Pictures/IMG_<yyyyMMddHHmmssSSS>.jpg; the millisecond
     * stamp keeps paths from calls made apart in time distinct.
     */
    override fun generateCacheImagePath(type: String): String {
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(System.currentTimeMillis())
        return DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(Environment.DIRECTORY_PICTURES) + File.separator + "IMG_" + timeStamp + "." + type
    }

    override fun init(context: Context) {
        // The paths are set before init returns; the directories are made on the IO dispatcher.
            val state = Environment.getExternalStorageState()
            val isMounted = Environment.MEDIA_MOUNTED == state
            // 缓存文件夹
            val cacheDirFiles = if (isMounted) context.externalCacheDir else null
            // Falls back to the internal cache directory when external storage is not mounted or
            // has no cache directory.
            mCacheDirPath = cacheDirFiles?.absolutePath ?: context.cacheDir.absolutePath
            // 文件文件夹
            val filesDir = if (isMounted) context.getExternalFilesDir(null) else null
            mFilesDirPath = filesDir?.absolutePath ?: context.filesDir.absolutePath

            // Only the last segment, for example "cache" or "files", becomes the key prefix that
            // scheme paths carry.
            mCacheDirName = FileUtils2.getFileName(mCacheDirPath)
            mFilesDirName = FileUtils2.getFileName(mFilesDirPath)
            Logger.log("MediaServiceImpl  cacheDir:${mCacheDirName} fileDir:${mFilesDirName}")
        GlobalScope.launch(Dispatchers.IO) {

            val cacheTypeList = listOf(
                Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_MOVIES,
                Environment.DIRECTORY_DOCUMENTS,
                Environment.DIRECTORY_DOWNLOADS
            )
            for (it in cacheTypeList) {
                val dirPath = mCacheDirPath + File.separator + it
                // The map entry is written whatever the outcome of the directory calls that
                // follow.
                mMediaDirMap[mCacheDirName + File.separator + it] = dirPath
                if (FileUtils2.createOrExistsDir(dirPath)) {
                    FileUtils2.deleteFile(FileUtils2.toFile(dirPath))
                }
            }

            val fileTypeList = listOf(
                Environment.DIRECTORY_DOWNLOADS
            )
            // Only Downloads is registered under the files directory; other types are added later
            // by fileDir.
            for (it in fileTypeList) {
                val dirPath = mFilesDirPath + File.separator + it
                mMediaDirMap[mFilesDirName + File.separator + it] = dirPath
                FileUtils2.createOrExistsDir(dirPath)
            }
        }
    }

    override fun isCustomScheme(path: String?): Boolean {
        // A null path gives false.
        return path?.startsWith(LOCAL_SCHEME) ?: false
    }

    override fun mediaDirs(): MutableMap<String, String> {
        // The live map itself is returned, so changes a caller makes to it affect every later path
        // conversion.
        return mMediaDirMap
    }

    override fun screenShot(context: Context): Bitmap? {
        // Only an Activity has a window to capture; any other context, or any exception while
        // capturing, gives null.
        return if (context is Activity) {
            try {
                AppUtils.captureView(context.window.decorView)
            } catch (e: java.lang.Exception) {
                null
            }
        } else null
    }

    override fun toFilePath(schemePath: String?): String? {
        if (schemePath?.startsWith(LOCAL_SCHEME) == true) {
            val relativePath = schemePath.substring(LOCAL_SCHEME.length)
            mMediaDirMap.forEach { (type, path) ->
                if (relativePath.startsWith(type)) {
                    val filePath = path + relativePath.substring(type.length)
                    // The return exits toFilePath at the first matching key, so a failed
                    // containment check gives null without trying other keys.
                    return if (isWithinDir(path, filePath)) filePath else null
                }
            }
        }
        return null
    }

    private fun isWithinDir(baseDir: String, target: String): Boolean {
        return try {
            val base = File(baseDir).canonicalFile
            val file = File(target).canonicalFile
            // The trailing separator stops "/d/Pictures" from accepting "/d/Pictures2/f". The file
            // == base case accepts the directory itself.
            val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
            file == base || file.path.startsWith(prefix)
        } catch (e: IOException) {
            false
        }
    }

    override fun toSchemePath(path: String?): String? {
        val file = FileUtils2.toFile(path) ?: return null
        return toSchemePath(file)
    }

    override fun toSchemePath(file: File): String? {
        var filePath = FileUtils2.pathOf(file)
        // A trailing separator is dropped before the prefix match.
        if (filePath.endsWith(File.separator)) {
            filePath = filePath.substring(0, filePath.length - 1)
        }
        mMediaDirMap.forEach { (type, path) ->
            if (filePath.startsWith(path)) {
                return LOCAL_SCHEME + type + file.absolutePath.substring(path.length)
            }
        }
        return null
    }

    override fun toSystemUri(file: File): Uri? {
        return if (FileUtils2.isFileValid(file)) {
            // From Android N onward a content URI is built through the FileProvider whose
            // authority is the package name plus ".provider"; older versions get a plain file URI.
            // An invalid file gives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    FrameworkFacade.platform.app,
                    FrameworkFacade.platform.app.packageName + FILE_PROVIDER_SUFFIX,
                    file
                )
            } else {
                Uri.fromFile(file)
            }
        } else null
    }
}
