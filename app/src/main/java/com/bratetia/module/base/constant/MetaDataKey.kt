package com.bratetia.module.base.constant

/**
 * Meta-data names the host app declares. They must match the declared names exactly.
 */
object MetaDataKey {

    /**
     * 宿主渠道
     */
    const val DG_APP_CHANNEL = "DG_APP_CHANNEL"

    /**
     * 宿主 Scheme
     */
    const val DG_APP_SCHEME = "DG_APP_SCHEME"

    /**
     * 宿主使用的 WebKit 类型
     */
    const val BRIDGE_WEB_KIT_TYPE = "BRIDGE_WEB_KIT_TYPE"

    /**
     * 宿主定义的 UserAgent Tag
     */
    const val BRIDGE_USER_AGENT_TAG = "BRIDGE_USER_AGENT_TAG"

    /**
     * 宿主定义的桥接 API 版本
     */
    const val BRIDGE_API_VERSION = "BRIDGE_API_VERSION"
}
