/*
 * Contributes UserFeedbackFunction as the only bridge function this module registers.
 */
package app.feedback.bridge

import app.bridge.function.BaseFunctionRegister
import com.bratetia.bridge.api.IJSFunction

class FeedbackModule:BaseFunctionRegister() {
    override fun functionList(): MutableList<IJSFunction<out Any>> {
        return mutableListOf(UserFeedbackFunction())
    }
}
