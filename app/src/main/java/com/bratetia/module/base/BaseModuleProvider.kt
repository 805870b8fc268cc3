package com.bratetia.module.base

import android.app.Application
import app.device.ScreenUtils

/**
 * A module's entry, created and started by the router at init; onMainProcessCreate runs only in
 * the app's main process.
 */
open class BaseModuleProvider {

    open fun onCreate(application: Application) {
        if (ScreenUtils.isMainProcess()) {
            onMainProcessCreate(application)
        }
    }

    open fun onMainProcessCreate(app: Application) {}

    open fun onDestroy() {}
}
