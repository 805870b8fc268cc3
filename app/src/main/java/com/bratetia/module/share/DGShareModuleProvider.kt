/*
 * On main-process creation, this runs the base provider's setup first. It then gives ScanUtils the
 * application context and writes app ids into the shared ShareAppIds configs for the WeChat
 * session, timeline and favorite channels and for QQ and QZone.
 */
package com.bratetia.module.share

import android.app.Application

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

import app.scan.ui.ScanUtils
import app.lib.common.share.api.ShareAppIds
import app.lib.common.share.api.ShareChannel

//分享提供
@ModuleAppAnno
class DGShareModuleProvider : BaseModuleProvider() {
    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
        ScanUtils.context = app.applicationContext
        // Each !! throws NullPointerException if appConfigs has no entry for that channel, so all
        // five channels must already be present in the map.
        ShareAppIds.appConfigs[ShareChannel.WX_SESSION]!!.appId = "YOUR_WX_APP_ID"
        ShareAppIds.appConfigs[ShareChannel.WX_TIME_LINE]!!.appId = "YOUR_WX_APP_ID"
        ShareAppIds.appConfigs[ShareChannel.WX_FAVORITE]!!.appId = "YOUR_WX_APP_ID"

        ShareAppIds.appConfigs[ShareChannel.QQ]!!.appId = ""
        ShareAppIds.appConfigs[ShareChannel.QZONE]!!.appId = ""
    }
}
