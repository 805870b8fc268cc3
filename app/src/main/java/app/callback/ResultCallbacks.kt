package app.callback

import app.bridge.media.ResultCallback

/**
 * Reports a failure with a reason; the code defaults to -1.
 */
fun ResultCallback<*>.onFailed(code: Int = -1, reason: String?) = onFailed(code, reason)
