/*
 * Implements both Retrofit callback methods as no-ops, so a subclass can override only the one it
 * needs.
 */
package com.bratetia.module.network.retrofit.global

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * @Description 请求/响应监听
 */
open class BodyCallback<T> : Callback<T> {
    override fun onFailure(call: Call<T>, t: Throwable) {
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
    }
}
