package com.bratetia.module.model.config

/**
 * The data of `loadConfig`: every part of the app's remote configuration. URL rules are Adblock
 * style (`*` wildcard, `|` anchors, `@@` for an exception).
 */
class AppGlobalConfigBean {
    var launcherConfig: LauncherConfigBean? = null
    var homePageConfig: HomePageConfigBean? = null
    var bridgeShareConfig: BridgeShareConfigBean? = null
    var bridgeNavBarConfig: BridgeNavBarConfigBean? = null
    var appEnvironmentConfig: AppEnvironmentConfigBean? = null
    var injectList: List<BridgeInjectConfigBean>? = null
    /** Pages shown as a 401 error page instead of being loaded. */
    var interceptUrls: List<String>? = null
    /** Pages whose nav bar shows the "more" button. */
    var showMoreMenuUrls: List<String>? = null
}
