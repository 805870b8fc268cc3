package com.bratetia.module.base.service

import com.bratetia.module.model.config.AppEnvironmentConfigBean
import com.bratetia.module.model.config.BridgeInjectConfigBean
import com.bratetia.module.model.config.BridgeNavBarConfigBean
import com.bratetia.module.model.config.BridgeShareConfigBean
import com.bratetia.module.model.config.HomePageConfigBean
import com.bratetia.module.model.config.LauncherConfigBean

/**
 * The app's remote configuration.
 */
interface IDGConfigService {
    val launcherConfigBean: LauncherConfigBean?
    val homePageConfig: HomePageConfigBean?
    val bridgeShareConfigBean: BridgeShareConfigBean?
    val bridgeNavBarConfig: BridgeNavBarConfigBean?
    val appEnvironmentConfig: AppEnvironmentConfigBean
    val injectList: List<BridgeInjectConfigBean>?

    /**
     * Whether the nav bar of the page at url shows the "more" button.
     */
    fun isShowMoreMenu(url: String?): Boolean

    /**
     * Whether the page at url is blocked (shown as a 401 error page).
     */
    fun isInterceptUrl(url: String?): Boolean

    /**
     * Loads the configuration again from the server.
     */
    fun refresh()
}
