/*
 * Builds and shows a dialog from the fields of a BridgeDialogReq. Text, colors, icon, buttons and
 * the maskClosable flag pass straight to the DGDialogFragment builder, while every size or spacing
 * field is first converted from dp to pixels. The built fragment is shown on the activity's
 * support fragment manager, but only when the bridge source's context resolves to a
 * FragmentActivity. run returns nothing, so JS only hears back through the callback once the
 * listener fires.
 */
package app.bridge.uikit

import androidx.fragment.app.FragmentActivity
import app.bridge.function.BaseJSFunction
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.uikit.bean.BridgeDialogReq

/**
 * Shows a configurable dialog. Button taps go back to JS through DialogButtonListener on the
 * callback.
 */
class ShowModalFunction : BaseJSFunction<BridgeDialogReq>() {
    /**
     * This is the callback form of run, so it has no return value. If the dialog is never shown,
     * no button can be tapped and nothing in this method calls the callback.
     */
    override fun run(
        source: IBridgeSource,
        param: BridgeDialogReq,
        callback: IJSFunctionCallback
    ) {
        val dialogReq = param
        // The activity is needed only for showing the dialog. The builder chain below runs
        // whatever type comes back.
        val mActivity = AppUtils.getActivity(source.context())
        // Each size field is in dp and converted with dip2px. A null field passes null so the
        // dialog's own default applies.
        var dialogBuilder = DGDialogFragment.create().setTitle(dialogReq.title)
            .setTitleColor(dialogReq.titleColor)
            .setContent(dialogReq.content)
            .setContentColor(dialogReq.contentColor)
            .setMaskColor(dialogReq.maskColor)
            .setBackgroundColor(dialogReq.backgroundColor)
            .setButton(*dialogReq.buttons)
            .setButtonHeight(
                if (dialogReq.buttonHeight != null)
                    DGResource.dip2px(dialogReq.buttonHeight!!.toDouble().toFloat()) else null
            ).setContentTopOffset(
                if (dialogReq.contentTopOffset != null)
                    DGResource.dip2px(dialogReq.contentTopOffset!!.toDouble().toFloat()) else null
            )
            .setCornerRadius(
                if (dialogReq.cornerRadius != null)
                    DGResource.dip2px(dialogReq.cornerRadius!!.toDouble().toFloat()) else null
            )
            .setHeaderPaddingBottom(
                if (dialogReq.headerPaddingBottom != null)
                    DGResource.dip2px(dialogReq.headerPaddingBottom!!.toDouble().toFloat()) else null
            )
            .setHeaderPaddingLeft(
                if (dialogReq.headerPaddingLeft != null)
                    DGResource.dip2px(dialogReq.headerPaddingLeft!!.toDouble().toFloat()) else null
            )
            .setHeaderPaddingRight(
                if (dialogReq.headerPaddingRight != null)
                    DGResource.dip2px(dialogReq.headerPaddingRight!!.toDouble().toFloat()) else null
            )
            .setHeaderPaddingTop(
                if (dialogReq.headerPaddingTop != null)
                    DGResource.dip2px(dialogReq.headerPaddingTop!!.toDouble().toFloat()) else null
            )
            .setIcon(dialogReq.icon)
            .setWidth(
                if (dialogReq.width != null)
                    DGResource.dip2px(dialogReq.width!!.toDouble().toFloat()) else null
            )
            .setIconWidth(
                if (dialogReq.iconWidth != null)
                    DGResource.dip2px(dialogReq.iconWidth!!.toDouble().toFloat()) else null
            )
            .setIconHeight(
                if (dialogReq.iconHeight != null)
                    DGResource.dip2px(dialogReq.iconHeight!!.toDouble().toFloat()) else null
            )
            .setIconTextSpacing(
                if (dialogReq.iconTextSpacing != null)
                    DGResource.dip2px(dialogReq.iconTextSpacing!!.toDouble().toFloat()) else null
            )
            .setMaxHeight(
                if (dialogReq.maxHeight != null)
                    DGResource.dip2px(dialogReq.maxHeight!!.toDouble().toFloat()) else null
            )
            .setTitleContentSpacing(
                if (dialogReq.titleContentSpacing != null)
                    DGResource.dip2px(dialogReq.titleContentSpacing!!.toDouble().toFloat()) else null
            )
            .setSeparatorColor(dialogReq.separatorColor)
            .setMaskClosable(dialogReq.maskClosable)
            .setIDGDialogControlListener(DialogButtonListener(callback))
            .build()
        // The dialog is shown only from a FragmentActivity. Otherwise it is built but not
        // displayed.
        if (mActivity is FragmentActivity) {
            // The fragment is added under the tag "showModal", so a fragment manager lookup by
            // that tag finds this dialog.
            dialogBuilder.showDialog(
                mActivity.supportFragmentManager,
                "showModal"
            )
        }
    }

    /**
     * The function name and the fragment tag in run are the same string.
     */
    override fun funcName() = "showModal"
}
