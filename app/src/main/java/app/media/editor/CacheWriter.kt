/*
 * Copies an input stream into a named file under the media service's documents cache directory,
 * rejecting names whose canonical path leaves that directory, then reports success or failure to
 * the owning MediaFileProxy's listener. Writing happens on the calling thread; only the
 * notification is posted to the main thread, where the listener is read at delivery time.
 */
package app.media.editor

import android.os.Environment
import app.callback.onFailed
import app.device.FileUtils
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 缓存写入器
 */
class CacheWriter(
    private val name: String,
    private val inputStream: InputStream,
    private val owner: MediaFileProxy
) {
    fun write() {
        val mediaService = DGServiceManager.requiredGet(IDGMediaService::class.java)
        val baseDir = mediaService.cacheDir(Environment.DIRECTORY_DOCUMENTS)
        val fullPath = baseDir + File.separator + name

        // The && short-circuits, so a name like ../a.txt that resolves outside baseDir is never
        // written and counts as a failure.
        val isSuccess = isInsideDir(baseDir, fullPath) && FileUtils.writeFileFromStream(fullPath, inputStream)
        GlobalScope.launch(Dispatchers.Main) {
            ResultNotifer(isSuccess, owner, fullPath).deliver()
        }
    }

    private fun isInsideDir(baseDir: String, path: String): Boolean {
        return try {
            val base = File(baseDir + File.separator).canonicalPath
            // The trailing separator stops /cache/docs2/a from matching a base of /cache/docs.
            val prefix = if (base.endsWith(File.separator)) base else base + File.separator
            File(path).canonicalPath.startsWith(prefix)
        } catch (e: IOException) {
            false
        }
    }

    class ResultNotifer(
        private val result: Boolean,
        private val owner: MediaFileProxy,
        private val tempFile: String
    ) {
        fun deliver() {
            if (result) {
                owner.listener?.onSuccess(File(tempFile))
            } else {
                owner.listener?.onFailed(reason = "获取文件失败")
            }
        }
    }
}
