/*
 * Collects names for persisted key-value storage: Name holds the storage file names, and the
 * top-level constants are keys for individual stored entries. APP_CURRENT_ENVIRONMENT and
 * APP_USE_X5_WEBKIT carry a dev_ prefix in their strings that the constant names lack.
 */
package com.bratetia.module.base.constant

object StorageKey {

    /**
     * Changing a file name or an entry key string leaves data saved earlier under the old name
     * unreachable through the new one.
     */
    object Name {
        /**
         * 共享数据文件名
         */
        const val DG_SHARE_DATA = "dg_share_data_file"

        /**
         * IM 用户数据文件名
         */
        const val DG_IM_USER_DATA = "dg_im_user_data"
    }

    /**
     * 用户信息
     */
    const val AUTH_USER_INFO = "auth_user_info"

    /**
     * 用户 Id
     */
    const val AUTH_USER_ID = "auth_user_id"

    /**
     * 鉴权登录重定向 Uri
     */
    const val AUTH_LOGIN_REDIRECT_URI = "auth_login_redirect_uri"

    /**
     * 免密 token
     */
    const val AUTH_FREE_TOKEN = "auth_free_token"

    /**
     * 当前切换的环境
     */
    const val APP_CURRENT_ENVIRONMENT = "dev_app_current_environment"

    /**
     * 全局配置
     */
    const val APP_GLOBAL_CONFIG = "app_global_config"

    /**
     * Launcher 配置
     */
    const val LAUNCHER_CONFIG = "launcher_config"

    /**
     * 是否使用 X5 Webkit
     */
    const val APP_USE_X5_WEBKIT = "dev_app_use_x5_webkit"

    /**
     * 首页配置
     */
    const val HOME_PAGE_CONFIG = "home_page_config"

}
