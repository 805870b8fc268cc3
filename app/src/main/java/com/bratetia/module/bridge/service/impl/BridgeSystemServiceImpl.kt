/*
 * Supplies bridge environment values: the web environment from the config service, a launch-source
 * code from StatConfig's pushState, and a session id fixed for each instance.
 */
package com.bratetia.module.bridge.service.impl

import app.bridge.request.BridgeEnvironment
import app.analytics.StatConfig
import com.bratetia.library.router.annotation.ServiceAnno
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGConfigService
import java.util.UUID

@ServiceAnno(BridgeEnvironment::class)
class BridgeSystemServiceImpl : BridgeEnvironment {

    /**
     * Generated once per instance, so it stays the same for that instance's lifetime.
     */
    private val mSessionId = UUID.randomUUID().toString()

    override fun environment(): String {
        // The !! throws if no IDGConfigService is registered.
        val webEnv =
            DGServiceManager.get(IDGConfigService::class.java)!!.appEnvironmentConfig.webEnv
        return webEnv
    }

    /**
     * 启动来源，取值为 main、push、share_h5
     */
    var launchFrom: String?
        get() = StatConfig.Holder.INSTANCE.pushState
        set(value) {
            StatConfig.Holder.INSTANCE.pushState = value
        }


    override fun getLaunchFromCode(): Int {
        // For example "share_h5" maps to 3, while null or any other value maps to 0.
        val launchFromCode = when (launchFrom) {
            "push" -> 2
            "share_h5" -> 3
            "main" -> 1
            else -> 0
        }
        return launchFromCode
    }

    fun installChannel(): String? {
        return null
    }

    fun promotionChannel(): String? {
        return null
    }

    override fun getSessionId(): String {
        return mSessionId
    }

    fun isFirstLaunch(): Boolean {
        return false
    }

}
