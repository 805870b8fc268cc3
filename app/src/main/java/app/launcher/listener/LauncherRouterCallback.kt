/*
 * Router callback tied to one LauncherActivity: the launcher is closed by a FinishActivityTask
 * posted through AppUtils once routing succeeds, so it stays visible while a route is pending or
 * failed.
 */
package app.launcher.listener

import app.util.AppUtils
import com.bratetia.library.router.impl.Callback
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.module.launcher.view.LauncherActivity

class LauncherRouterCallback(private val activity: LauncherActivity) : Callback {
    /**
     * Intermediate router events carry nothing this callback needs.
     */
    override fun onEvent(result: RouterResult?, errorResult: RouterErrorResult?) {}
    override fun onSuccess(result: RouterResult) {
        // Finishes the launcher 500 ms after a successful route; cancel and error leave it open.
        AppUtils.postDelayed(500, FinishActivityTask(activity))
    }

    override fun onCancel(request: RouterRequest) {}
    override fun onError(errorResult: RouterErrorResult) {}
}
