/*
 * Adapts MediaPickerHost callbacks to a JS function callback. A picked file becomes a
 * BridgeImageResp carrying its scheme path, size, width and height under "imageFile". An error
 * maps to INNER_ERROR with the host's message, and a cancel maps to USER_CANCEL with its standard
 * message.
 */
package app.bridge.media.functions

import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageResp
import app.bridge.BridgeErrorCode
import app.media.dialog.MediaPickerHost

class MediaSelectListener(val callback: IJSFunctionCallback) :
    MediaPickerHost.MediaPickerCallback {
    override fun onMediaSelected(mediaFile: LocalMedia) {
        val resp = BridgeImageResp(
            DGServiceManager.requiredGet(
                IDGMediaService::class.java
            ).toSchemePath(mediaFile.path),
            mediaFile.size,
            mediaFile.width,
            mediaFile.height
        )
        this.callback.onSuccess(
            mapOf("imageFile" to resp)
        )
    }

    override fun onError(errorMsg: String?) {
        this.callback.onFail(BridgeErrorCode.INNER_ERROR.errCode, errorMsg)
    }

    override fun onCancel() {
        this.callback.onFail(BridgeErrorCode.USER_CANCEL.errCode, BridgeErrorCode.USER_CANCEL.errMsg)
    }
}
