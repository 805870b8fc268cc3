/*
 * Handles the JS call "previewVideo" by opening the picture selector's external video player for a
 * local or scheme path. The synchronous run returns a JSFunctionResp directly instead of going
 * through a callback. Each requested URL is first mapped through the media service to a file path,
 * then the preview launches.
 */
package app.bridge.media.functions

import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.dgxqb.R
import com.bratetia.library.media.picture.PictureSelector
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeVideoReq
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.bridge.media.GlideImageEngine
import app.util.AppUtils

internal class VideoPreview : BaseJSFunction<BridgeVideoReq>() {

    /**
     * The result depends only on whether urls has entries, not on whether the preview can play the
     * path.
     */
    override fun run(source: IBridgeSource, p: BridgeVideoReq): JSFunctionResp {
        val req = p
        // Null or empty urls fail with PARAMETER_RANGE_ERROR before anything is opened.
        return if (req.urls.isNullOrEmpty()) {
            JSFunctionResp.fail(BridgeErrorCode.PARAMETER_RANGE_ERROR.errCode, "无视频资源")
        } else {
            val imageList = mutableListOf<LocalMedia>()
            req.urls?.forEach { url ->
                LocalMedia().also { localMedia ->
                    localMedia.path = DGServiceManager.requiredGet(IDGMediaService::class.java).toFilePath(url) ?: url
                    imageList.add(localMedia)
                }
            }
            // Only the first entry is previewed, and success is returned once the preview is
            // launched.
            PictureSelector.create(AppUtils.getActivityByContext(source.context()))
                    .themeStyle(R.style.media_digittalgd_picture_style)
                    .imageEngine(GlideImageEngine.createGlideEngine())
                    .isNotPreviewDownload(true).externalPictureVideo(imageList[0].path)

            JSFunctionResp.success()
        }
    }

    override fun funcName(): String {
        return "previewVideo"
    }
}
