/*
 * Saves an image passed from JS into the device album and answers at once with a JSFunctionResp. A
 * src with a custom scheme is resolved to a local file through IDGMediaService; any other src is
 * read as base64, optionally with a prefix ending in a comma. The compression format follows the
 * file's type or the decoded bytes' header and stays JPEG unless PNG or WEBP is found. The decoded
 * bitmap is then written at full quality into the "新企办" album folder.
 */
package app.bridge.media.functions

import android.graphics.Bitmap
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.device.ConvertUtils
import app.device.FileUtils2
import app.device.ImageType
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageReq
import java.util.Locale

/**
 * 【设计】保存图片
 * 【功能】保存图片到相册
 * 【参数】src 图片地址
 */
class SaveImageToAlbumFunction : BaseJSFunction<BridgeImageReq>() {

    override fun funcName(): String = "saveImageToAlbum"

    override fun run(source: IBridgeSource, param: BridgeImageReq): JSFunctionResp {
        val inputBean = param

        val src = inputBean.src

        // A null or empty src is rejected before any media service lookup or decoding.
        if (src.isNullOrEmpty()) {
            return JSFunctionResp.fail(BridgeErrorCode.NON_EMPTY_PARAMETER.errCode, "src不可为空")
        }
        // Declared as val, so each branch below must assign it exactly once; fmt starts as JPEG
        // and only type detection changes it.
        val bitmap: Bitmap?

        var fmt: Bitmap.CompressFormat? = Bitmap.CompressFormat.JPEG
        //是自定义scheme则用本地文件
        if (DGServiceManager.requiredGet(IDGMediaService::class.java).isCustomScheme(inputBean.src)) {
            val filePath = DGServiceManager.requiredGet(IDGMediaService::class.java)
                .toFilePath(inputBean.src)

            if (!FileUtils2.isFileExists(filePath)) {
                return JSFunctionResp.fail(
                    BridgeErrorCode.FAILED_TO_LOAD_RESOURCE.errCode,
                    "文件 $filePath 不存在",
                )
            }
            bitmap = AppUtils.decodeFile(filePath)

            if (filePath != null) {
                // The local file's own type decides the format: PNG and WEBP keep their format,
                // and every other type is saved as JPEG.
                val imageType = AppUtils.getImageType(filePath)
                when (imageType) {
                    ImageType.TYPE_PNG -> fmt = Bitmap.CompressFormat.PNG
                    // On API 30 and up, plain WEBP is deprecated, so the lossless variant is
                    // chosen there.
                    ImageType.TYPE_WEBP -> fmt = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) Bitmap.CompressFormat.WEBP_LOSSLESS else Bitmap.CompressFormat.WEBP
                    else -> fmt = Bitmap.CompressFormat.JPEG
                }
            } else {
                fmt = null
            }


        } else {
            //base64的图片
            val streamBase64 = if (src.contains(",")) src.split(",").toTypedArray()[1] else src
            // streamBase64 is the text after the first comma when one is present, so
            // "data:image/png;base64,AAAA" yields "AAAA"; without a comma the whole src is
            // decoded.
            val bytes = AppUtils.decodeBase64(streamBase64)

            if (bytes == null) {
                bitmap = null
            } else {
                bitmap = AppUtils.decodeByteArray(bytes, 0)
                //按文件头判断图片类型
                val header = ConvertUtils.bytes2HexString(bytes).uppercase(Locale.ROOT)
                // The whole byte array becomes uppercase hex, two characters per byte, so each
                // signature is matched as a text prefix.
                val type = if (header.startsWith("FFD8FF")) {
                    ImageType.TYPE_JPG
                } else if (header.startsWith("89504E47")) {
                    ImageType.TYPE_PNG
                } else if (header.startsWith("47494638")) {
                    ImageType.TYPE_GIF
                } else if (header.startsWith("49492A00") || header.startsWith("4D4D002A")) {
                    ImageType.TYPE_TIFF
                } else if (header.startsWith("424D")) {
                    ImageType.TYPE_BMP
                } else if (header.startsWith("52494646") && header.startsWith("57454250", 16)) {
                    // The second check starts at hex offset 16, which is byte 8 of the data, after
                    // the first eight bytes of the container header.
                    ImageType.TYPE_WEBP
                } else if (header.startsWith("00000100") || header.startsWith("00000200")) {
                    ImageType.TYPE_ICO
                } else {
                    ImageType.TYPE_UNKNOWN
                }

                when (type) {
                    ImageType.TYPE_JPG -> fmt = Bitmap.CompressFormat.JPEG
                    ImageType.TYPE_PNG -> fmt = Bitmap.CompressFormat.PNG
                    // GIF is re-encoded as JPEG, so only a single still frame is saved.
                    ImageType.TYPE_GIF -> fmt = Bitmap.CompressFormat.JPEG
                    ImageType.TYPE_WEBP -> fmt = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) Bitmap.CompressFormat.WEBP_LOSSLESS else Bitmap.CompressFormat.WEBP

                    // These types keep the default JPEG format.
                    ImageType.TYPE_BMP,
                    ImageType.TYPE_TIFF,
                    ImageType.TYPE_ICO,
                    -> {}

                    // Unrecognised headers also keep JPEG, so any data that still decodes to a
                    // bitmap is saved as JPEG.
                    ImageType.TYPE_UNKNOWN -> {}
                }
            }
        }

        // Covers failed base64 decoding, an undecodable byte array and an unreadable local file.
        if (bitmap == null) {
            return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "转换图片资源，保存失败")
        }

        // Quality 100. A null uri means the album write failed.
        val uri = AppUtils.saveBitmapToAlbum(bitmap, "新企办", fmt, 100, true)

        // Success carries no data back to JS; the caller is not told where the image was stored.
        if (uri != null) {
            return JSFunctionResp.success()
        }
        return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "请检查是否有相册访问权限")
    }

    /**
     * The callback form adds nothing and forwards the call to the base implementation unchanged.
     */
    override fun run(source: IBridgeSource, param: BridgeImageReq, callback: IJSFunctionCallback) {
        super.run(source, param, callback)
    }

}
