/*
 * Adapts media picker results to a bridge callback. A chosen image is reported as success under
 * the key imageFile, with its scheme path, size, width and height. Errors become an inner-error
 * failure carrying the picker's message. Cancellation becomes a user-cancel failure.
 * SnapshotMarkupFunction passes it to the doodle editor so the edited image reaches the page.
 */
package app.bridge.media.functions

import app.bridge.BridgeErrorCode
import app.media.dialog.MediaPickerHost
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageResp

/**
 * 【功能】涂鸦回调
 */
class DoodleResultCallback(val callback: IJSFunctionCallback) : MediaPickerHost.MediaPickerCallback {

    override fun onMediaSelected(mediaFile: LocalMedia) {
        // The local path is turned into a scheme path through the media service before it goes
        // into the response, so the page receives that form rather than the raw file path.
        val imageFile = BridgeImageResp(
            DGServiceManager.requiredGet(IDGMediaService::class.java)
                .toSchemePath(mediaFile.path),
            mediaFile.size,
            mediaFile.width,
            mediaFile.height)
        callback.onSuccess(mapOf("imageFile" to imageFile))
    }

    override fun onError(errInfo: String?) {
        callback.onFail(BridgeErrorCode.INNER_ERROR.errCode, errInfo)
    }

    override fun onCancel() {
        callback.onFail(BridgeErrorCode.USER_CANCEL.errCode, BridgeErrorCode.USER_CANCEL.errMsg)
    }
}
