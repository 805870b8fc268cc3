/*
 * Adapts a Retrofit call into LiveData that receives one BodyResource. It holds the body on a 2xx
 * response, an HttpException on other statuses, or the transport throwable on failure. adapt
 * enqueues at once and returns the LiveData before any result arrives. Cancelled calls post
 * nothing.
 */
package com.bratetia.module.network.retrofit.global

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Response结构是数据Body时的CallAdapter
 *  - 返回值LiveData<BodyResource>,即返回值被封装成BodyResource
 *  - BodyResource携带结构化的采样数据
 */
internal class LiveDataBodyCallAdapter<R>(
    private val responseType: Type
) : CallAdapter<R, LiveData<BodyResource<R>>> {

    /**
     * Returns the BodyResource<X> type chosen by the factory. LiveDataConverterFactory unwraps it
     * so the body is parsed as X.
     */
    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<R>): LiveData<BodyResource<R>> {
        val data: MutableLiveData<BodyResource<R>> = MutableLiveData()
        // 监听Body,主动处理返回值
        call.enqueue(LiveDataBodyCallCallback(data))
        return data
    }

    /**
     * @Description Body类型时的Callback监听
     */
    internal class LiveDataBodyCallCallback<T>(private val liveData: MutableLiveData<BodyResource<T>>) :
        Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            if (call.isCanceled) {
                return
            }
            liveData.postValue(BodyResource.error(t))
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (call.isCanceled) {
                return
            }
            if (response.isSuccessful) {
                // A 2xx response with no body yields a BodyResource with neither resource nor
                // error, so its isSuccess is false.
                liveData.postValue(BodyResource.success(response.body())) // 封装
            } else {
                liveData.postValue(BodyResource.error(HttpException(response)))
            }
        }
    }
}
