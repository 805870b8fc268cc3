package com.bratetia.module.bridge

import android.app.Application
import app.bridge.UserAgentProvider
import app.bridge.inject.BridgeScriptInterceptor
import app.device.ActivityLifecycleHub
import com.bratetia.bridge.core.Bridge
import com.bratetia.bridge.core.impl.BridgeFunctionInterceptor
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

/**
 * The bridge module's start: the bridge config of the app's pages (host = the bridge tag
 * BRIDGE_USER_AGENT_TAG), and the app's foreground/background status handed to the bridge.
 */
@ModuleAppAnno
class DGBridgeModuleProvider : BaseModuleProvider() {

    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
        val config = BridgeContainerConfig.builder(app, UserAgentProvider.getUserAgent())
            .setFunctionInterceptor(BridgeFunctionInterceptor())
            .addInjectInterceptor(BridgeScriptInterceptor())
            .build()
        Bridge.createBridgeContainer(app, config)
        ActivityLifecycleHub.INSTANCE.attach(FrameworkFacade.status, FrameworkFacade.platform)
    }
}
