/*
 * Reads the BRIDGE_USER_AGENT_TAG config once, on first access, and returns that cached string
 * afterwards.
 */
package app.bridge

import app.util.AppUtils

object UserAgentProvider {
    /**
     * 自定义User-Agent标识，取自配置
     */
    @JvmField
    val userAgent: Lazy<String> = lazy {
        AppUtils.getConfig("BRIDGE_USER_AGENT_TAG")
    }

    @JvmStatic
    fun getUserAgent() : String{
        return userAgent.value
    }
}
