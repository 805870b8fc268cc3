/*
 * Adapts router outcomes to a bridge function callback. After the base adapter's handler runs, the
 * success or error is passed on through a runnable posted with a delay of 200 via
 * AppUtils.postDelayed, not inside the router's own call.
 */
package app.bridge.function2

import com.bratetia.bridge.api.IJSFunctionCallback
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.library.router.support.CallbackAdapter
import app.util.AppUtils

class RouterResultCallback(private val callback: IJSFunctionCallback) : CallbackAdapter() {
    override fun onError(errorResult: RouterErrorResult) {
        super.onError(errorResult)
        AppUtils.postDelayed(200, FailCallbackRunnable(callback, errorResult))
    }

    override fun onSuccess(result: RouterResult) {
        super.onSuccess(result)
        AppUtils.postDelayed(200, SuccessCallbackRunnable(callback))
    }

}
