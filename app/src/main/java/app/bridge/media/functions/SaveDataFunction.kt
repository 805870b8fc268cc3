/*
 * Handles the synchronous "saveData" bridge call, which stores either a file addressed by the
 * media service's custom scheme or inline base64 data in a documents directory, and returns the
 * saved file's scheme path and size. Each save goes into a new subfolder named from 16 characters
 * of the MD5 of a random UUID, and isInsideDir rejects any fileName that resolves outside that
 * subfolder. Scheme sources are copied, or moved when operate is "move"; base64 sources are
 * decoded, named from their MD5 and sniffed file signature when no fileName is given, and then
 * written.
 */
package app.bridge.media.functions

import android.os.Environment
import android.text.TextUtils
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.bridge.media.FileType
import app.bridge.util.HexUtils
import app.device.EncryptUtils
import app.device.FileUtils
import app.device.FileUtils2
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.File
import java.util.Locale
import java.util.UUID

/**
 *  描述:
 *  保存数据到本机 DG 方法
 */
class SaveDataFunction : BaseJSFunction<JSONObject>() {

    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp? {
        var dataBean: JSONObject = param
        val src = dataBean.optString("src")
        var fileDes = dataBean.optString("fileName")
        var directory = dataBean.optString("directory")
        if (directory.isNullOrEmpty()) {
            directory = "tmp" // 未指定目录时默认为 tmp
        }

        /**
         * 文件处理方式
         * copy 原文件保留
         * move 原文件删除
         */
        var operate = dataBean.optString("operate")
        if (src.isNullOrEmpty()) {
            return JSFunctionResp.fail(BridgeErrorCode.NON_EMPTY_PARAMETER.errCode,"src不可为空")
        }
        val mediaService = DGServiceManager.requiredGet(IDGMediaService::class.java)
        var toDir: String? = null
        // A directory of "cache", in any letter case, selects fileDir; every other value, the
        // default "tmp" included, selects cacheDir.
        if ("cache".equals(directory, true)) {
            toDir = mediaService.fileDir(Environment.DIRECTORY_DOCUMENTS)
        } else {
            toDir = mediaService.cacheDir(Environment.DIRECTORY_DOCUMENTS)
        }
        // Empty becomes "copy". The branch below matches "move" exactly and case-sensitively, so
        // any other value also copies.
        if (operate.isNullOrEmpty()) {
            operate = "copy"
        }

        if (mediaService.isCustomScheme(src)) {
            val filePath = mediaService.toFilePath(src)
            // The scheme is resolved to a local path first, and a missing file fails before any
            // directory is built.
            if (!FileUtils2.exists(filePath)) {
                return JSFunctionResp.fail(BridgeErrorCode.FAILED_TO_LOAD_RESOURCE.errCode,"$src 文件不存在")
            }
            // With no fileName given, the source's own file name is kept.
            if (TextUtils.isEmpty(fileDes)) {
                fileDes = FileUtils2.getFileName(filePath)
            }
            // Characters 8 to 23 of the hex MD5 digest give a 16-character folder name, so each
            // call writes into its own fresh folder.
            val destDir = toDir + File.separator + AppUtils.encryptMD5ToString(UUID.randomUUID().toString())
                .substring(8, 24).lowercase(Locale.ROOT)
            val dest = destDir + File.separator + fileDes
            // Canonical paths resolve "..", so a fileName such as "../x" lands outside destDir and
            // is rejected.
            if (!isInsideDir(destDir, dest)) {
                return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "fileName 不合法")
            }

            /*
             "copy" : src 文件保留 dest 文件添加
             "move" : src 文件删除 dest 文件添加
             */
            val success = if (TextUtils.equals("move", operate)) {
                val srcFile = FileUtils2.getFileByPath(filePath)
                val destFile = FileUtils2.getFileByPath(dest)
                // A path that yields no File counts as failure; directories and plain files are
                // moved by separate helpers.
                if (srcFile == null) {
                    false
                } else if (srcFile.isDirectory) {
                    FileUtils2.copyOrMoveDir(srcFile, destFile, null, true)
                } else {
                    FileUtils2.copyOrMoveFile(srcFile, destFile, null, true)
                }
            } else {
                FileUtils2.copyFile(filePath, dest)
            }
            return if (success) {
                // The path is returned in the custom scheme form, so the page can use it in later
                // bridge calls.
                JSFunctionResp.success(hashMapOf("path" to mediaService.toSchemePath(dest), "size" to FileUtils2.getFileLength(dest)))
            } else {
                JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode,"$src 处理文件失败")
            }

        } else {
            //处理 base64 情况 ，例如： data:image/jpeg;base64,xxx
            val base64: String
            // For a data URL such as "data:image/jpeg;base64,AAAA" the part after the first comma
            // ("AAAA") is decoded; without a comma the whole string is treated as base64.
            base64 = if (src.contains(",")) {
                src.split(",").toTypedArray()[1]
            } else {
                src
            }
            // Undecodable input returns a failure instead of writing an empty file.
            val data = AppUtils.decodeBase64(base64) ?: return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "base64 转换失败")
            var fileName = fileDes
            if (TextUtils.isEmpty(fileDes)) {
                // The first 28 bytes are read as the file signature; shorter data leaves the
                // remaining bytes zero, giving a 56-character hex string.
                val b = ByteArray(28)
                var fileSign: String? = null
                try {
                    ByteArrayInputStream(data).use { inputStream -> inputStream.read(b, 0, 28) }
                    fileSign = HexUtils.bytesToHexString(b)
                } catch (e: Exception) {
                }
                // Any read error leaves fileSign null, so the file is then saved without a suffix.
                var filetype: FileType? = null
                if (!TextUtils.isEmpty(fileSign)) {
                    fileSign = fileSign!!.uppercase()
                    // The first FileType in declaration order whose value prefixes the uppercase
                    // hex wins, so the enum's order decides between signatures where one is a
                    // prefix of another.
                    for (type in FileType.values()) {
                        if (fileSign.startsWith(type.value)) {
                            filetype = type
                            break
                        }
                    }
                }
                val realSuffix = if (filetype != null) {
                    filetype.getName() ?: ""
                } else {
                    ""
                }
                // The content MD5 names the file, so identical data gets the same name, though
                // every call still writes into a new folder; an empty digest falls back to a
                // random UUID.
                var md5 = EncryptUtils.bytesToHex(AppUtils.digest(data, "MD5"))
                if (md5.isEmpty()) {
                    md5 = UUID.randomUUID().toString()
                }
                fileName = md5.lowercase(Locale.ROOT) + realSuffix
            }
            val pathDir = toDir + File.separator + (AppUtils.encryptMD5ToString(UUID.randomUUID().toString()))
                .substring(8, 24).lowercase(Locale.ROOT)
            val path = pathDir + File.separator + fileName
            if (!isInsideDir(pathDir, path)) {
                return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "fileName 不合法")
            }
            val success =
                FileUtils.writeFile(FileUtils2.getFileByPath(path), ByteArrayInputStream(data), false, null)
            return if (success) {
                JSFunctionResp.success(hashMapOf("path" to mediaService.toSchemePath(path), "size" to FileUtils2.getFileLength(path)))
            } else {
                JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode,"$src 处理文件失败")
            }
        }
    }



    /**
     * Both paths are made canonical, which resolves ".." and links, and the target must be a
     * strict child: the path of the folder itself fails because of the added separator. Any I/O
     * error also returns false.
     */
    private fun isInsideDir(baseDir: String, path: String): Boolean {
        return try {
            val base = File(baseDir).canonicalFile
            val target = File(path).canonicalFile
            target.path.startsWith(base.path + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    override fun funcName(): String {
        return "saveData"
    }
}
