/*
 * Shows a toast in the info, error or success style. The call fails with NON_EMPTY_PARAMETER when
 * the title is empty.
 */
package app.bridge.uikit

import android.text.TextUtils
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.uikit.DGToast
import org.json.JSONObject

class ShowToastFunction : BaseJSFunction<JSONObject>() {
    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp {
        val icon = param.optString("icon")
        val title = param.optString("title")
        var duration = param.optInt("duration", 0)
        // Only a duration above 1500 is replaced, and it becomes 1. For example, 2000 becomes 1,
        // while 1500 and the default 0 pass through unchanged.
        if (duration > 1500) {
            duration = 1
        }

        if (TextUtils.isEmpty(title)) {
            return JSFunctionResp.fail(BridgeErrorCode.NON_EMPTY_PARAMETER.errCode, "title 不可为空")
        }
        if (icon == "info") {
            //如果是info，则显示toast的info样式
            DGToast.toastInfo(title, duration)
        } else if (icon == "error") {
            //如果是error，则显示toast的error样式
            DGToast.toastError(title, duration)
        } else {
            //其他取值都显示成功样式
            DGToast.toastSuccess(title, duration)
        }

        return JSFunctionResp.success()
    }

    override fun funcName() = "showToast"
}
