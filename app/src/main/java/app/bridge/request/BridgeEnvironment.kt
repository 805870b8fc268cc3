/*
 * Supplies the bridge's session id, launch code and environment name.
 */
package app.bridge.request

interface BridgeEnvironment {
    fun getSessionId(): String

    fun getLaunchFromCode(): Int

    fun environment(): String
}
