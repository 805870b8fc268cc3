/*
 * Registers the UI bridge functions with the base register. Each call to functionList builds a new
 * mutable list holding fresh instances of six functions.
 */
package app.bridge.uikit

import app.bridge.function.BaseFunctionRegister
import com.bratetia.bridge.api.IJSFunction

class BridgeFunctionProvider : BaseFunctionRegister() {
    override fun functionList(): MutableList<IJSFunction<*>> {
        return mutableListOf(
            AddNotificationMessageFunction(),
            HideLoadingFunction(),
            ShowImageModalFunction(),
            ShowLoadingFunction(),
            ShowModalFunction(),
            ShowToastFunction(),
        )
    }
}
