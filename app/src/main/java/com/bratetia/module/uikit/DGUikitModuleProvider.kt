/*
 * Declares a module provider whose main-process and destroy hooks are empty and skip super, so any
 * base work in them is bypassed.
 */
package com.bratetia.module.uikit

import android.app.Application

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

@ModuleAppAnno
class DGUikitModuleProvider : BaseModuleProvider() {

    override fun onMainProcessCreate(app: Application) {
    }

    override fun onDestroy() {
    }
}
