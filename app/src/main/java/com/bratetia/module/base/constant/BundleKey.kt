/*
 * Collects the string keys for values passed in Bundles, one constant per value, so the code that
 * writes an extra and the code that reads it use the same name. The auth parameter key uses the
 * class name AuthParamBean as its string, while the other keys are lowercase snake case.
 */
package com.bratetia.module.base.constant

/**
 * Each value is the literal key string, so a Kotlin constant can be renamed freely, but two
 * constants with the same string would collide in one Bundle.
 */
object BundleKey {
    /**
     * 跳转目标 Fragment
     */
    const val TARGET_FRAGMENT = "target_fragment"

    /**
     * 标签位
     */
    const val TAB_TAG = "tab_tag"

    /**
     * 是否带主页继续跳转
     */
    const val JUMP_WITH_HOME_PAGE = "with_home_page"

    /**
     * 需要延迟加载的页面标识
     */
    const val BRIDGE_PAGE_LAZY_LOAD = "bridge_page_lazy_load"

    /**
     * 桥接携带的信息
     */
    const val BRIDGE_PAGE_INFO = "bridge_page_info"

    /**
     * 标题
     */
    const val PAGE_TITLE = "page_title"

    /**
     * 打开的地址
     */
    const val OPEN_URL = "open_url"

    /**
     * 是否使用系统应用打开
     */
    const val OPEN_BY_SYSTEM = "open_by_system"

    /**
     * 二维码
     */
    const val QR_CODE = "qr_code"

    /**
     * 授权页参数
     */
    const val BRIDGE_AUTH_PARAM = "AuthParamBean"

    /**
     * 页面方向
     */
    const val PAGE_ORIENTATION = "page_orientation"

    /**
     * 页面支持的方向
     */
    const val PAGE_SUPPORTED_ORIENTATION = "page_supported_orientation"

    /**
     * 是否启用横竖屏传感器
     */
    const val SENSOR_ENABLED = "sensor_enabled"

    /**
     * 播放参数
     */
    const val PLAYER_PARAMS = "player_params"

    /**
     * 地图导航参数
     */
    const val MAP_NAVIGATE_DATA = "map_navigate_data"

    /**
     * 反馈信息
     */
    const val FEEDBACK_INFO = "feedback_info"

    /**
     * 环境配置信息
     */
    const val APP_ENV_CONFIG = "app_env_config"
}
