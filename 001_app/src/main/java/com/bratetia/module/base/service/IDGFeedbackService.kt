package com.bratetia.module.base.service

import android.content.Context

/**
 * User feedback (members the web pages call).
 */
interface IDGFeedbackService {
    /**
     * Shows or hides the feedback button for the page now shown at pageUrl.
     */
    fun handleFeedbackFunction(context: Context, pageUrl: String?)
}
