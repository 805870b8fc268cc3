/*
 * Adapts the callback-based DGNavigator.forward to Kotlin lambdas by wrapping them in an anonymous
 * Callback. forward takes one lambda per Callback method, each defaulting to a no-op. The
 * forwardOn variants take a single action for one method and leave the other three empty.
 */
package com.bratetia.library.router.ktx

import com.bratetia.library.router.impl.Callback
import com.bratetia.library.router.impl.DGNavigator
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.impl.RouterResult

/**
 * Named arguments pick which outcomes to handle. For example, forward(onSuccess = { ... }) leaves
 * error, cancel and event as no-ops; each Callback method passes its arguments unchanged to the
 * matching lambda.
 */
fun DGNavigator.forward(
    onError: (errorResult: RouterErrorResult) -> Unit = { _ -> },
    onCancel: (request: RouterRequest?) -> Unit = {},
    onSuccess: (result: RouterResult) -> Unit = { _ -> },
    onEvent: (result: RouterResult?, errorResult: RouterErrorResult?) -> Unit = { _, _ -> },
) {
    forward(object : Callback {
        override fun onError(errorResult: RouterErrorResult) {
            onError.invoke(errorResult)
        }

        override fun onCancel(request: RouterRequest?) {
            onCancel.invoke(request)
        }

        override fun onSuccess(result: RouterResult) {
            onSuccess.invoke(result)
        }

        override fun onEvent(result: RouterResult?, errorResult: RouterErrorResult?) {
            onEvent.invoke(result, errorResult)
        }
    })
}

/**
 * Only onCancel reaches action, and the request it receives may be null.
 */
fun DGNavigator.forwardOnCancel(action: (request: RouterRequest?) -> Unit) {
    forward(object : Callback {
        override fun onError(errorResult: RouterErrorResult) {
        }

        override fun onCancel(request: RouterRequest?) {
            action.invoke(request)
        }

        override fun onSuccess(result: RouterResult) {
        }

        override fun onEvent(result: RouterResult?, errorResult: RouterErrorResult?) {
        }
    })
}

/**
 * Only onError reaches action; cancellations, successes and events are dropped.
 */
fun DGNavigator.forwardOnError(action: (errorResult: RouterErrorResult) -> Unit) {
    forward(object : Callback {
        override fun onError(errorResult: RouterErrorResult) {
            action.invoke(errorResult)
        }

        override fun onCancel(request: RouterRequest?) {

        }

        override fun onSuccess(result: RouterResult) {
        }

        override fun onEvent(result: RouterResult?, errorResult: RouterErrorResult?) {
        }
    })
}
/**
 * Only onEvent reaches action, where either result or errorResult may be null.
 */
fun DGNavigator.forwardOnEvent(action: (result: RouterResult?, errorResult: RouterErrorResult?) -> Unit) {
    forward(object : Callback {
        override fun onError(errorResult: RouterErrorResult) {
        }

        override fun onCancel(request: RouterRequest?) {

        }

        override fun onSuccess(result: RouterResult) {
        }

        override fun onEvent(result: RouterResult?, errorResult: RouterErrorResult?) {
            action.invoke(result, errorResult)
        }
    })
}

/**
 * Only onSuccess reaches action, with a non-null result; the other three methods ignore their
 * arguments.
 */
fun DGNavigator.forwardOnSuccess(action: (result: RouterResult) -> Unit) {
    forward(object : Callback {
        override fun onError(errorResult: RouterErrorResult) {

        }

        override fun onCancel(request: RouterRequest?) {

        }

        override fun onSuccess(result: RouterResult) {
            action.invoke(result)
        }

        override fun onEvent(result: RouterResult?, errorResult: RouterErrorResult?) {
        }
    })
}
