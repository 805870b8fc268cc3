package com.bratetia.module.network.biz

import androidx.annotation.Keep

/**
 * @Description 数据包装格式
 */
@Keep
data class BizResult<T>(
    val errcode: Int = 0,
    val errmsg: String?,
    val data: T,
    val timestamp: Long = 0,
) {
    /**
     * 业务上的Success
     */
    val isSuccessful: Boolean
        get() = errcode == 0
}
