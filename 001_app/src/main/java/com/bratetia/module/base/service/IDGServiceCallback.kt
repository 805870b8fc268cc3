package com.bratetia.module.base.service

/**
 * Outcome of a service call: success with its data, a failure with a code, or a cancel.
 */
interface IDGServiceCallback<T> {
    fun success(data: T)

    fun fail(code: Int, msg: String?, data: Any? = null)

    fun cancel()
}
