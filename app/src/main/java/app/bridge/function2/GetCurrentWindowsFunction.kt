/*
 * Reports the page path of every activity in the caller's task stack as a JSON array under
 * "currentWindows". An activity gets an empty string if it is not a BridgeSourceProvider or its
 * bridge source is not a WebViewHost. This keeps each array index equal to its stack position. A
 * missing activity, a missing stack or an empty stack fails with INNER_ERROR.
 */
package app.bridge.function2

import android.app.Activity
import app.bridge.BridgeErrorCode
import app.bridge.WebViewHost
import app.bridge.function.BaseJSFunction
import app.bridge.page.BridgeSourceProvider
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.base.FrameworkFacade
import org.json.JSONArray
import org.json.JSONObject
import java.util.Stack

class GetCurrentWindowsFunction : BaseJSFunction<JSONObject>() {

    override fun run(source: IBridgeSource, param: JSONObject): JSFunctionResp {
        val activity = AppUtils.getActivity(source.context())
            ?: return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "activity is null")

        val stackMap = FrameworkFacade.platform.getTaskStacks()
        val stacks: Stack<Activity>? = stackMap[activity.taskId]
        if (stacks == null) {
            return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "栈资源不存在")
        }

        val size = stacks.size
        if (size <= 0) {
            return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.errCode, "栈资源不存在")
        }
        val arr: MutableList<String> = mutableListOf()
        // java.util.Stack stores its bottom at index 0, so the array runs from the oldest window
        // to the top one.
        for (i in 0 until size) {
            val item = stacks[i]
            val route = if (item is BridgeSourceProvider) {
                val itemSource = item.getBridgeSource()
                if (itemSource is WebViewHost) {
                    itemSource.pagePath()
                } else {
                    ""
                }
            } else {
                ""
            }
            // pagePath can yield null, which becomes an empty string so the array holds only
            // strings.
            arr.add(route ?: "")
        }
        return JSFunctionResp.success(JSONObject().put("currentWindows", JSONArray(arr)))
    }

    override fun funcName(): String {
        return "getCurrentWindows"
    }

}
