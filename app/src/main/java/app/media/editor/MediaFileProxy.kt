/*
 * Headless fragment that opens the system content picker as soon as it is created and hands the
 * picked result to FileResultCallback; callers read results through listener, which is cleared on
 * destroy so late results reach no one.
 */
package app.media.editor

import android.content.ActivityNotFoundException
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import app.bridge.media.ResultCallback
import app.callback.onFailed
import app.lifecycle.tracking.BaseFragment
import java.io.File

/**
 * 媒体文件代理Fragment
 */
class MediaFileProxy : BaseFragment() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    var listener: ResultCallback<File>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            contentLauncher.launch(arguments?.getString("mediaType").takeIf { !it.isNullOrEmpty() } ?: "*/*")
        } catch (e: ActivityNotFoundException) {
            listener?.onFailed(reason = "未找到文件管理器: ${e.message}")
        }
    }

    private val contentLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(),
        FileResultCallback(this)
    )

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

}
