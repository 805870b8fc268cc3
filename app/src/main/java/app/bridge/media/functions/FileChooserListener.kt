/*
 * Maps the picker's ResultCallback<File> outcomes onto the bridge callback. A cancel becomes
 * USER_CANCEL, a failure becomes INNER_ERROR with the picker's message, and a success becomes a
 * JSON object describing the chosen file.
 */
package app.bridge.media.functions

import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import app.bridge.BridgeErrorCode
import app.bridge.media.ResultCallback
import org.json.JSONObject
import java.io.File

internal class FileChooserListener(val callback: IJSFunctionCallback) : ResultCallback<File> {

    override fun onCancel() {
        callback.onFail(BridgeErrorCode.USER_CANCEL.errCode, BridgeErrorCode.USER_CANCEL.errMsg)
    }

    override fun onFailed(code: Int, msg: String?) {
        // The picker's own code is dropped, and only its message reaches the page.
        callback.onFail(BridgeErrorCode.INNER_ERROR.errCode, msg)
    }

    override fun onSuccess(p: File) {
        val file = p
        val filePath = DGServiceManager.requiredGet(IDGMediaService::class.java).toSchemePath(file)
        // The reply has the shape {"tempFile": {"path", "name", "size"}}, where path is the scheme
        // path from the media service and size is File.length() in bytes.
        callback.onSuccess(JSONObject().put("tempFile",
                JSONObject().put("path", filePath).put("name", file.name).put("size", file.length())))
    }

}
