package com.bratetia.module.model.config

/**
 * The launcher splash: countdown in seconds, start/end dates in ms, image sizes and offsets in dp,
 * skippedBtnPosition 0 top-start, 1 top-end, 2 bottom-end, 3 bottom-start.
 */
class LauncherConfigBean {
    var countdown: Int = 0
    var startDate: Long = 0L
    var endDate: Long = 0L
    var lottie: String? = null
    var image: String? = null
    var imageWidth: Int? = null
    var imageHeight: Int? = null
    var backgroundColor: String? = null
    var url: String? = null
    var skippedBtnPosition: Int = 1
    var skippedBtnXOffset: Float? = null
    var skippedBtnYOffset: Float? = null
    var skippedBtnTitle: String? = null
    var skippedBtnTitleColor: String? = null
    var skippedBtnBackgroundColor: String? = null
}
