/*
 * Closes windows from the top of the caller's task activity stack. run finds the task's Stack
 * through the host activity and picks a start index: the top, or one below the top when ignoreTop
 * is set. It then finishes up to param.level activities while walking downward, and never finishes
 * index 0 except in the single-window case. Errors come back as PARAMETER_RANGE_ERROR responses
 * rather than exceptions.
 */
package app.bridge.function2

import android.app.Activity
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.module.bridge.bean.BridgeNavigatorReq
import com.bratetia.module.bridge.view.BridgeHomePageActivity
import java.util.Stack

class CloseWindowFunction : BaseJSFunction<BridgeNavigatorReq>() {
    override fun run(source: IBridgeSource, param: BridgeNavigatorReq): JSFunctionResp {
        val sta = source.context()
        val startActivity = AppUtils.getActivity(sta)
        // With no activity the stack is empty, so currentIndex is -1 or -2. Neither the index-0
        // branch nor the loop then finishes anything, and success is returned.
        var stacks: Stack<Activity>
        if (startActivity == null) stacks = Stack() else stacks =
            FrameworkFacade.platform.getTaskStacks()[startActivity.taskId]
                ?: return JSFunctionResp.fail(
                    BridgeErrorCode.PARAMETER_RANGE_ERROR.errCode,
                    "窗口栈不存在"
                )

        var currentIndex = if (param.ignoreTop) {
            stacks.size - 2
        } else {
            stacks.size - 1
        }
        // Index 0 means one window is left, or two when ignoreTop is set. Only a plain close of
        // that last window is allowed: level 1, no ignoreTop, and a top that is not the home page.
        if (currentIndex == 0) {
            val top = stacks.peek()
            if (top is BridgeHomePageActivity || param.level != 1 || param.ignoreTop) {
                return JSFunctionResp.fail(
                    BridgeErrorCode.PARAMETER_RANGE_ERROR.errCode,
                    "顶层窗口不可移除"
                )
            }
            top?.finish()
            return JSFunctionResp.success()
        }

        var closeCount = param.level
        // Example: stack size 4, level 10, ignoreTop false. closeCount becomes 4 and the index
        // starts at 3. Activities 3, 2 and 1 are finished, then the loop stops at index 0, so the
        // bottom window stays.
        if (closeCount > stacks.size) {
            closeCount = stacks.size
        }
        while (closeCount > 0) {
            if (stacks.size <= currentIndex) {
                break
            }
            if (currentIndex <= 0) {
                break
            }
            val activity = stacks[currentIndex]
            activity?.finish()
            currentIndex -= 1
            closeCount -= 1
        }

        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "closeWindow"
    }
}
