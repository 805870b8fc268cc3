/*
 * Holds either a response body or the throwable that stopped the request. success accepts null,
 * which leaves both fields null and makes isSuccess false.
 */
package com.bratetia.module.network.retrofit.global

/**
 * @Description 数据采样对象
 */
class BodyResource<T> private constructor(val resource: T?, val error: Throwable?) {

    /**
     * 是否成功
     */
    val isSuccess: Boolean
        get() = resource != null && error == null

    companion object {
        fun <T> success(resource: T?): BodyResource<T> {
            return BodyResource(resource, null)
        }

        fun <T> error(error: Throwable): BodyResource<T> {
            return BodyResource(null, error)
        }
    }
}
