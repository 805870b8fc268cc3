/*
 * Re-encodes an image file as JPEG at a caller-chosen quality for the JS bridge call
 * "compressImage". The synchronous run resolves the request's src to a local path through the
 * media service and checks that a file is there. It then decodes the file, compresses the bitmap
 * into memory, decodes those bytes again and passes the result to MediaHelper.saveBitmap with the
 * original path. The BridgeImageResp that comes back is returned under "imageFile", and the
 * callback overload hands the request straight to the base class.
 */
package app.bridge.media.functions

import android.graphics.Bitmap
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageReq
import com.bratetia.module.media.bean.BridgeImageResp
import app.bridge.function.BaseJSFunction
import app.bridge.BridgeErrorCode
import app.bridge.media.MediaHelper
import app.util.AppUtils
import app.device.FileUtils2
import java.io.ByteArrayOutputStream

class CompressImage : BaseJSFunction<BridgeImageReq>() {
    override fun run(source: IBridgeSource, param: BridgeImageReq): JSFunctionResp {
        val compressImage = param
        val service =
            DGServiceManager.requiredGet(IDGMediaService::class.java)
        val path = service.toFilePath(compressImage.src)
        if (path.isNullOrEmpty() || !FileUtils2.isFile(
                path
            )
        ) {
            return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "文件不存在")
        }

        val quality = compressImage.quality
        // Quality must lie in 1..100 inclusive. Values such as 0, negatives or 101 fall through to
        // the INVALID_PARAMETER_TYPE failure at the end, whose message echoes the rejected value.
        if (quality > 0 && quality <= 100) {
            val sourceBitmap: Bitmap? = AppUtils.decodeBitmapFile(path)
            val output: ByteArray? = if (AppUtils.isBitmapInvalid(sourceBitmap)) {
                null
            } else {
                // use closes the stream after the bytes are copied out, and the also block
                // recycles the decoded source only after compression has finished reading it.
                ByteArrayOutputStream().use {
                    sourceBitmap!!.compress(
                        Bitmap.CompressFormat.JPEG,
                        quality,
                        it
                    )
                    return@use it.toByteArray()
                }.also {
                    if (!sourceBitmap!!.isRecycled) {
                        sourceBitmap.recycle()
                    }
                }
            }
            // Decoding the compressed bytes back gives a bitmap that carries the JPEG loss, so
            // what saveBitmap writes reflects the chosen quality.
            val compressBitmap = AppUtils.decodeBitmapBytes(output, 0)
            val cropInfo: BridgeImageResp? = MediaHelper.saveBitmap(compressBitmap, path)
            var resp: JSFunctionResp? = null
            if (cropInfo != null) {
                resp = JSFunctionResp.success(
                    mapOf("imageFile" to cropInfo)
                )
            }
            // A null result from saveBitmap is reported as INNER_ERROR with a save-failure
            // message.
            if (resp == null) {
                resp = JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "保存图片失败")
            }
            return resp
        }
        return JSFunctionResp.fail(
            BridgeErrorCode.INVALID_PARAMETER_TYPE.errCode,
            "压缩质量参数错误quality:" + compressImage.quality
        )
    }

    override fun run(
        source: IBridgeSource,
        param: BridgeImageReq,
        callback: IJSFunctionCallback
    ) {
        val compressImage = param
        super.run(source, compressImage, callback)
    }

    override fun funcName(): String {
        return "compressImage"
    }
}
