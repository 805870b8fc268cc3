package app.scheme.filter

import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.library.router.support.CallbackAdapter
import com.bratetia.module.common.view.SchemeFilterActivity

/**
 * Closes the given SchemeFilterActivity when a routing request ends, whether it is cancelled or
 * reports a result or an error. Each override runs the adapter's own handling first and finishes
 * the activity afterwards.
 */
internal class SchemeFilterCallback(private val activity: SchemeFilterActivity) :
    CallbackAdapter() {

    override fun onCancel(request: RouterRequest?) {
        super.onCancel(request)
        activity.finish()
    }

    override fun onEvent(
        requestResult: RouterResult?,
        errorResult: RouterErrorResult?
    ) {
        super.onEvent(requestResult, errorResult)
        activity.finish()
    }

}
