/*
 * Names the events that parts of the app post and observe as string keys, covering home page,
 * auth, shared data and player changes, so publisher and subscriber match on the same literal.
 */
package com.bratetia.module.base.constant

object EventKey {

    /**
     * 首页气泡
     */
    const val BRIDGE_HOME_BUBBLE = "bridge_home_bubble"

    /**
     * 首页页面配置
     */
    const val BRIDGE_HOME_PAGE_CONFIG = "bridge_home_page_config"

    /**
     * 首页切换 tab
     */
    const val BRIDGE_HOME_SWITCH_TAB = "bridge_home_switch_tab"

    /**
     * 授权登录
     */
    const val BRIDGE_AUTH_LOGIN = "bridge_auth_login"

    /**
     * 授权退出登录
     */
    const val BRIDGE_AUTH_LOGOUT = "bridge_auth_logout"

    /**
     * 应用间共享数据变更
     */
    const val BRIDGE_APP_SHARED_DATA_CHANGE = "bridge_app_shared_data_change"

    /**
     * 播放器数据变化
     */
    const val PLAYER_DATA_CHANGE = "player_data_change"

    /**
     * 播放器退出
     */
    const val PLAYER_EXIT = "player_exit"
}
