package com.bratetia.module.base.service

import com.bratetia.module.model.config.BridgeNavBarConfigBean
import com.bratetia.module.model.config.HomePageConfigBean
import com.bratetia.module.model.config.LauncherConfigBean

/**
 * The app's remote configuration.
 */
interface IDGConfigService {
    val launcherConfigBean: LauncherConfigBean?

    /** the home screen's tabs; null until a config is loaded */
    val homePageConfig: HomePageConfigBean?

    /** the web pages' nav bar settings */
    val bridgeNavBarConfig: BridgeNavBarConfigBean?

    /** reloads the config; a changed home screen config is posted as "bridge_home_page_config" */
    fun refresh()

    /** whether a page at this URL shows the nav bar's more button */
    fun isShowMoreMenu(url: String?): Boolean

    /** whether this URL is blocked (shown as the 401 error page instead) */
    fun isInterceptUrl(url: String?): Boolean
}
