/*
 * Generic callback with three outcomes: a typed success, a coded failure or cancellation.
 */
package app.bridge.media

interface ResultCallback<T> {
    fun onSuccess(result: T)
    fun onFailed(code: Int, message: String?)
    fun onCancel()
}
