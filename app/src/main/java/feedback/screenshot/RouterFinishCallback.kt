/*
 * Router callback that hands its activity, which may be null, to a delayed FinishActivityTask
 * whenever the router reports an event.
 */
package feedback.screenshot

import android.app.Activity
import app.util.AppUtils
import com.bratetia.library.router.impl.Callback
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.impl.RouterResult

class RouterFinishCallback(private val activity: Activity?) : Callback {
    override fun onSuccess(routerResult: RouterResult) {
    }

    /**
     * Any router event finishes the activity after 200 ms. Success, error and cancel do nothing.
     */
    override fun onEvent(debugPoint: RouterResult?, errorResult: RouterErrorResult?) {
        // Each event posts its own task without checking for one already pending, so two events in
        // a row schedule two tasks.
        AppUtils.runDelayed(200L, FinishActivityTask(activity))
    }

    override fun onError(errorResult: RouterErrorResult) {}
    override fun onCancel(routerRequest: RouterRequest?) {}
}
