/*
 * Holds either a parsed BizResult or the throwable that stopped the request; success and error
 * each fill exactly one field. For a body with errcode 5, isRespSuccess is true while isBizSuccess
 * is false.
 */
package com.bratetia.module.network.biz

/**
 * @Description Result数据采样对象，针对BizResult<Data>
 */
class BizResource<T : BizResult<*>> private constructor(val data: T?, val error: Throwable?) {

    /**
     * 业务上的Success
     */
    val isBizSuccess: Boolean
        get() = data != null && data.isSuccessful

    /**
     * 响应上的Success
     */
    val isRespSuccess: Boolean
        get() = data != null && error == null

    companion object {
        fun <T> success(data: BizResult<T>): BizResource<BizResult<T>> {
            return BizResource(data, null)
        }

        fun <T> error(error: Throwable): BizResource<BizResult<T>> {
            return BizResource(null, error)
        }
    }
}
