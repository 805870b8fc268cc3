/*
 * Bridge function previewImage shows a list of images in the picture selector's external preview.
 * Each URL is mapped to a local file path through the media service, falling back to the URL
 * itself, and wrapped in a LocalMedia. The preview opens at the position of current. The call
 * returns success right after starting the preview, not when the preview is closed.
 */
package app.bridge.media.functions

import app.bridge.function.BaseJSFunction
import app.bridge.media.GlideImageEngine
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.dgxqb.R
import com.bratetia.library.media.picture.PictureSelector
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.media.bean.BridgeImageReq

/**
 * 【设计】浏览图片
 * 【功能】浏览图片
 * 【参数】数组 [] 图片列表
 */
class PreviewImageFunction : BaseJSFunction<BridgeImageReq>() {

    override fun funcName(): String = "previewImage"

    override fun run(source: IBridgeSource, param: BridgeImageReq): JSFunctionResp {

        val inputBean = param
        // If current is not among urls, the preview starts at the first image; for urls [a, b, c]
        // and current b it opens at index 1.
        var pos = inputBean.urls.indexOf(inputBean.current)
        if (pos < 0) {
            pos = 0
        }
        val localMedias = arrayListOf<LocalMedia>()
        for (url in inputBean.urls) {
            val localMedia = LocalMedia()
            var filePath = DGServiceManager.requiredGet(IDGMediaService::class.java)
                .toFilePath(url)
            // A null path means the service could not map the URL, so the original string is
            // passed on for the image engine to load.
            if (filePath == null) {
                filePath = url
            }
            localMedia.path = filePath
            localMedias.add(localMedia)
        }
        PictureSelector.create(AppUtils.getActivityByContext( //打开图片列表预览
            source.context()))
            .themeStyle(R.style.media_digittalgd_picture_style).imageEngine(GlideImageEngine.createGlideEngine())
            .isNotPreviewDownload(true)
            .openExternalPreview(pos, localMedias)
        return JSFunctionResp.success()
    }

}
