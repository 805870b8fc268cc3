/*
 * Bridge function scaleImage resizes an image file by a percentage and returns the saved result.
 * It resolves src to a local path, checks that the file exists and that ratio lies in (0, 200],
 * then decodes the bitmap. It scales both sides by ratio/100 and saves the result through
 * MediaHelper, returning the response under imageFile. Each failing step returns a fail response
 * with its own message.
 */
package app.bridge.media.functions

import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.bridge.media.MediaHelper
import app.device.FileUtils2
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageReq

/**
 * 【设计】图片缩放
 * 【功能】对选中图片进行缩放
 * 【参数】ratio 图片缩放比例，range：(0,200]
 */
class ScaleImageFunction : BaseJSFunction<BridgeImageReq>() {

    override fun funcName(): String = "scaleImage"

    override fun run(source: IBridgeSource, param: BridgeImageReq): JSFunctionResp {
        val inputBean = param
        //图片缩放比例
        val ratio = inputBean.ratio
        val filepath = DGServiceManager.requiredGet(IDGMediaService::class.java)
            .toFilePath(inputBean.src)
        if (filepath.isNullOrEmpty() || !FileUtils2.isFileExists(filepath)) {
            return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "文件不存在")
        }
        // The range check comes after the file check, so a missing file is reported even when the
        // ratio is also out of range; ratio 200 is still accepted.
        if (ratio <= 0 || ratio > 200) {
            return JSFunctionResp.fail(
                BridgeErrorCode.PARAMETER_RANGE_ERROR.errCode,
                "缩放比例要在(0,200]之间，当前：$ratio",
            )
        }
        val bitmap = AppUtils.decodeFile(filepath)
            ?: return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "图片加载失败")

        //缩放图片
        val scaleBitmap = AppUtils.scaleBitmap(
            bitmap,
            bitmap.width * ratio / 100,
            bitmap.height * ratio / 100,
            true,
        )
        //缓存文件
        val resp = MediaHelper.saveBitmap(scaleBitmap, filepath)
            ?: return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "保存图片失败")

        return JSFunctionResp.success(mapOf("imageFile" to resp))

    }

    /**
     * The callback form only forwards to the base class, so requests arriving this way are handled
     * by the base implementation.
     */
    override fun run(source: IBridgeSource, param: BridgeImageReq, callback: IJSFunctionCallback) {
        super.run(source, param, callback)
    }

}
