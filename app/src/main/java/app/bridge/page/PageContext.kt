/*
 * Per-page access to a bridge page config and to typed extra values.
 */
package app.bridge.page

interface PageContext {

    fun pageConfig(): BridgePageConfig

    /**
     * 刷新配置
     */
    fun refresh(config: BridgePageConfig)

    /**
     * 设置扩展数据
     */
    fun putExtra(key: String, value: Any?)

    fun <T> getExtra(key: String, type: Class<T>): T?
}
