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

    /**
     * Whether the page at url is left out of feedback by the global page rules.
     */
    fun matching(context: Context, url: String?): Boolean
}
