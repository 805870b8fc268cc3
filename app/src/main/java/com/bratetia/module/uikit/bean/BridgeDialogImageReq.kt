/*
 * Holds the parameters of an image dialog request; each property has a private setter, so other
 * code can read but not assign them, and @Keep stops shrinkers removing or renaming the class.
 */
package com.bratetia.module.uikit.bean

import androidx.annotation.Keep

@Keep
class BridgeDialogImageReq {
    var cornerRadius: Double? = null
        private set
    var height: Double? = null
        private set
    var image: String? = null
        private set
    var maskClosable: Boolean = false
        private set
    var maskColor: String? = null
        private set
    var width: Double? = null
        private set
    var areaHeight: Double? = null
        private set
    var areaWidth: Double? = null
        private set
}
