/*
 * Handles the JS call setupScreenOrientation by mapping an orientation name to an ActivityInfo
 * constant and applying it to the hosting BridgeContainerActivity. Empty or unknown names fail. A
 * known name returns success even when the context is some other kind, and in that case nothing is
 * applied.
 */
package app.bridge.function2

import android.content.pm.ActivityInfo
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.module.bridge.view.BridgeContainerActivity
import org.json.JSONObject

/**
 * 设置屏幕方向
 */
class SetupScreenOrientationFunction : BaseJSFunction<JSONObject>() {
    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp {
        val param = param as JSONObject
        val orientation = param.optString("orientation")
        if (orientation.isNullOrEmpty()) {
            return JSFunctionResp.fail(
                BridgeErrorCode.NON_EMPTY_PARAMETER.errCode,
                "orientation不可为空"
            )
        }
        // Only landscape-left, landscape-right and portrait are mapped, and -1 marks anything
        // else; for example, "landscape" fails with INNER_ERROR.
        var requestOrientation = when (orientation) {
            "landscape-left" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            "landscape-right" -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> {
                -1
            }
        }
        return if (requestOrientation == -1) {
            JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "不支持：$orientation")
        } else {
            if (source.context() is BridgeContainerActivity) {
                (source.context() as BridgeContainerActivity).apply {
                    // orientationEnabled is set false together with the request, before
                    // requestedOrientation takes the mapped constant.
                    orientationEnabled = false
                    requestedOrientation = requestOrientation
                }
            }
            JSFunctionResp.success()
        }
    }

    override fun funcName(): String {
        return "setupScreenOrientation"
    }
}
