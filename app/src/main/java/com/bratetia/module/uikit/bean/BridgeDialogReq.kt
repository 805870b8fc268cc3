/*
 * Holds the settings of a general dialog request: sizes, colors as strings, icon, title, content,
 * separator, mask, corner and header padding, plus DGDialogConfig buttons. Nullable properties
 * default to null, which lets a reader tell an unset value from zero.
 */
package com.bratetia.module.uikit.bean

import androidx.annotation.Keep

import com.bratetia.library.uikit.dialog.DGDialogConfig

@Keep
class BridgeDialogReq {
    var backgroundColor: String? = null
    var buttonHeight: Double? = null
    /**
     * Reading buttons before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var buttons: Array<out DGDialogConfig.Button>
    var content: String? = null
    var maskClosable: Boolean = false
    var width: Double? = null
    var zIndex: Double? = null
    var contentTopOffset: Double? = null

    var icon: String? = null
    var iconWidth: Double? = null
    var iconHeight: Double? = null
    var iconTextSpacing: Double? = null

    var title: String? = null
    var titleColor: String? = null
    var titleContentSpacing: Double? = null

    var contentColor: String? = null

    var separatorColor: String? = null

    var maskColor: String? = null

    var cornerRadius: Double? = null

    var maxHeight: Double? = null

    var headerPaddingLeft: Double? = null
    var headerPaddingRight: Double? = null
    var headerPaddingTop: Double? = null
    var headerPaddingBottom: Double? = null
}
