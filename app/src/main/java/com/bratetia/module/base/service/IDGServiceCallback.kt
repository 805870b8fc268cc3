package com.bratetia.module.base.service

/**
 * The answer of a service call: its data on success, a code, message and extra data on failure,
 * or a cancel by the user.
 */
interface IDGServiceCallback<T, E> {
    fun success(data: T)

    fun fail(code: Int, message: String?, data: E? = null)

    fun cancel()
}
