/*
 * Ties screenshot feedback capture to the framework status: once the main process exists, each
 * status change unregisters the capture manager when the status is inactive and otherwise
 * refreshes capture with false.
 */
package com.bratetia.module.feedback

import android.app.Application
import app.lifecycle.tracking.StatusSource
import feedback.screenshot.ScreenshotFeedback
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

@ModuleAppAnno
class DGFeedbackModuleProvider : BaseModuleProvider(), StatusSource.StatusListener {

    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
        // Removing before adding keeps this provider registered only once if this method runs
        // again.
        FrameworkFacade.status.removeStatusListener(this)
        FrameworkFacade.status.addStatusListener(this)
    }

    override fun onStatusChange() {
        if (FrameworkFacade.status.isInactive()) {
            ScreenshotFeedback.captureManager.unregister()
        } else {
            ScreenshotFeedback.refreshCapture(false)
        }
    }
}
