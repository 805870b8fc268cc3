/*
 * Shows an image dialog built with DGDialogFragment and reports back later rather than at once. It
 * uses the callback form of run, so nothing is returned here; instead the image and close click
 * listeners receive the callback. The optional size, area and corner values from the request go
 * through DGResource.dip2px, and the dialog gets a max size scale of 0.9 on both axes.
 */
package app.bridge.uikit

import app.bridge.function.BaseJSFunction
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.uikit.bean.BridgeDialogImageReq
import androidx.fragment.app.FragmentActivity

class ShowImageModalFunction: BaseJSFunction<BridgeDialogImageReq>() {
    override fun run(
        source: IBridgeSource,
        param: BridgeDialogImageReq,
        callback: IJSFunctionCallback
    ) {
        val dialogImageReq = param
        val activity = AppUtils.getActivity(source.context())
        val fragment: DGDialogFragment = DGDialogFragment.create()
            .setMaxSizeScale(0.9f, 0.9f)
            .setBannerImage(dialogImageReq.image)
            .setStyle(1)
            .setWidth(
                if (dialogImageReq.width != null)
                    DGResource.dip2px(dialogImageReq.width!!.toDouble().toFloat()) else null
            )
            .setHeight(
                if (dialogImageReq.height != null)
                    DGResource.dip2px(dialogImageReq.height!!.toDouble().toFloat()) else null
            )
            .setMaxHeight(
                if (dialogImageReq.areaHeight != null)
                    DGResource.dip2px(dialogImageReq.areaHeight!!.toDouble().toFloat()) else null
            )
            .setMaxWidth(
                if (dialogImageReq.areaWidth != null)
                    DGResource.dip2px(dialogImageReq.areaWidth!!.toDouble().toFloat()) else null
            )
            .setCornerRadius(
                if (dialogImageReq.cornerRadius != null)
                    DGResource.dip2px(dialogImageReq.cornerRadius!!.toDouble().toFloat()) else null
            )
            .setMaskClosable(dialogImageReq.maskClosable)
            .setMaskColor(dialogImageReq.maskColor)
            .setBannerClickListener(ImageClickListener(callback))
            .setCloseClickListener(CloseClickListener(callback))
            .build()
        // The dialog is shown, under the tag "showImageModal", only when the context resolves to a
        // FragmentActivity.
        if (activity is FragmentActivity) {
            fragment.showDialog(activity.supportFragmentManager, "showImageModal")
        }
    }

    override fun funcName() = "showImageModal"
}
