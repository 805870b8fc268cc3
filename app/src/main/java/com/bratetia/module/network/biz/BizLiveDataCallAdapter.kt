/*
 * Turns a Retrofit call into LiveData that receives one BizResource wrapping the parsed BizResult.
 * adapt enqueues the call at once and returns the still-empty LiveData. The nested callback later
 * posts a success holding the body, or an error holding either the transport throwable or an
 * HttpException for a non-2xx status. Cancelled calls post nothing, so observers of a cancelled
 * request never get a value.
 */
package com.bratetia.module.network.biz

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * @Description Response结构是数据BizResult<T>时的CallAdapter.
 *  - 返回值LiveData<BizResource<BizResult<T>>>
 *  - 可感知errcode
 */
internal class BizLiveDataCallAdapter<R>(private val responseType: Type) :
    CallAdapter<R, LiveData<BizResource<BizResult<R>>>> {

    /**
     * Holds the BizResource<...> type picked by the factory. BizLiveDataConverterFactory unwraps
     * it so the body is parsed as the inner BizResult type.
     */
    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<R>): LiveData<BizResource<BizResult<R>>> {
        val data: MutableLiveData<BizResource<BizResult<R>>> = MutableLiveData()
        // 监听Body,主动处理返回值
        call.enqueue(LiveDataBodyCallCallback(data))
        return data
    }

    /**
     * @Description Body类型时的Callback监听
     */
    internal class LiveDataBodyCallCallback<T>(private val liveData: MutableLiveData<BizResource<BizResult<T>>>) :
        Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            if (call.isCanceled) {
                return
            }
            liveData.postValue(BizResource.error(t))
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (call.isCanceled) {
                return
            }
            if (response.isSuccessful) {
                val body = response.body()
                if (body == null) {
                    // A 2xx response without a body carries no BizResult, so it is reported as an error.
                    liveData.postValue(BizResource.error(HttpException(response)))
                } else {
                    // The cast relies on that converter having parsed the body as a BizResult, as
                    // it does for BizResource<BizResult<X>>.
                    liveData.postValue(BizResource.success(body as BizResult<T>)) // 封装
                }
            } else {
                liveData.postValue(BizResource.error(HttpException(response)))
            }
        }
    }
}
