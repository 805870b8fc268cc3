/*
 * Crops a rectangle out of an image file for the JS bridge call "cutImage" and saves the result
 * through MediaHelper.saveBitmap under the resolved path. run validates in a fixed order: the path
 * must be an existing file, width and height must be positive, dx and dy must not be negative, the
 * bitmap must decode, and the origin must fall inside the bitmap. Each failed check returns its
 * own error at that point. The requested size is then clamped to the area right of dx and below
 * dy, Bitmap.createBitmap cuts the region, and the saved BridgeImageResp is returned under
 * "imageFile".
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

class CutImage : BaseJSFunction<BridgeImageReq>() {
    override fun run(source: IBridgeSource, param: BridgeImageReq): JSFunctionResp {
        val cutImage = param
        val service =
            DGServiceManager.requiredGet(IDGMediaService::class.java)
        val path = service.toFilePath(cutImage.src)
        if (path.isNullOrEmpty() || !FileUtils2.isFile(
                path
            )
        ) {
            return JSFunctionResp.fail(BridgeErrorCode.PARAMETER_RANGE_ERROR.errCode, "文件不存在")
        }

        val width = cutImage.width
        val height = cutImage.height
        // Non-positive width or height skips this whole block and ends at the failure at the
        // bottom, whose message reports both values.
        if (width > 0 && height > 0) {
            val dx = cutImage.dx
            val dy = cutImage.dy
            if (dx < 0 || dy < 0) {
                return JSFunctionResp.fail(
                    BridgeErrorCode.PARAMETER_RANGE_ERROR.errCode,
                    "参数错误,dx dy需大于等于0，dx:$dx  dy:$dy"
                )
            }
            val sourceBitmap: Bitmap? = AppUtils.decodeBitmapFile(path)
            if (sourceBitmap == null) {
                return JSFunctionResp.fail(BridgeErrorCode.PARAMETER_RANGE_ERROR.errCode, "图片解码失败")
            }
            // The origin must lie strictly inside the image. For a 100-pixel-wide bitmap, dx 100
            // leaves no column to copy and is rejected by the else branch.
            if (dx < sourceBitmap.width && dy < sourceBitmap.height) {
                // Clamping keeps the crop inside the bitmap so createBitmap does not throw. For
                // example, a 100x80 bitmap with dx 30 and width 90 gives surfaceWidth 70 (100 -
                // 30); a height of 50 with dy 10 stays at 50.
                var surfaceWidth = width
                if (width > sourceBitmap.width - dx) {
                    surfaceWidth = sourceBitmap.width - dx
                }
                var surfaceHeight = height
                if (height > sourceBitmap.height - dy) {
                    surfaceHeight = sourceBitmap.height - dy
                }
                val output: Bitmap? = if (AppUtils.isBitmapInvalid(sourceBitmap)) {
                    null
                } else {
                    val result = Bitmap.createBitmap(
                        sourceBitmap,
                        cutImage.dx,
                        cutImage.dy,
                        surfaceWidth,
                        surfaceHeight
                    )
                    // createBitmap can return the source itself when the region covers the whole
                    // image, so the source is recycled only when a distinct bitmap came back.
                    if (!sourceBitmap.isRecycled && result != sourceBitmap) {
                        sourceBitmap.recycle()
                    }
                    result
                }
                // The cropped bitmap is saved under the same path the request resolved to.
                val cropInfo: BridgeImageResp? = MediaHelper.saveBitmap(output!!, path)
                var resp: JSFunctionResp? = null
                if (cropInfo != null) {
                    resp = JSFunctionResp.success(
                        mapOf("imageFile" to cropInfo)
                    )
                }
                if (resp == null) {
                    resp = JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "保存图片失败")
                }
                return resp
            } else {
                return JSFunctionResp.fail(
                    BridgeErrorCode.PARAMETER_RANGE_ERROR.errCode,
                    "参数错误,dx dy必须小与实际宽高，dx:" + dx + "  dy:" + dy +
                            " width:" + width + "  height:" + height
                )
            }
        }
        return JSFunctionResp.fail(
            BridgeErrorCode.PARAMETER_RANGE_ERROR.errCode,
            "参数错误,宽高必须大于0，"
                    + "width:" + width
                    + "  height:" + height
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
        return "cutImage"
    }
}
