/*
 * Adapts a Retrofit call into LiveData that receives a Response wrapping a BodyResource whenever
 * the call is not cancelled. Observers read the outcome from the BodyResource rather than from the
 * Response status. adapt enqueues at once and returns the LiveData, and the callback builds the
 * value later. Cancelled calls post nothing.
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
 *  - 返回值LiveData<Response<BodyResource>>,即返回值{T}被封装成BodyResource,再被封装到一个新的Response中.
 *  - BodyResource做第一层业务数据采样，Response第二层携带响应头
 */
internal class LiveDataResponseCallAdapter<R>(private val responseType: Type) :
    CallAdapter<R, LiveData<Response<BodyResource<R>>>> {

    /**
     * Returns the Response<BodyResource<X>> type from the factory. LiveDataConverterFactory
     * reduces it to X for parsing.
     */
    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<R>): LiveData<Response<BodyResource<R>>> {
        val data: MutableLiveData<Response<BodyResource<R>>> = MutableLiveData()
        // 监听Response,主动处理返回值
        call.enqueue(LiveDataResponseCallCallback(data))
        return data
    }

    /**
     * @Description Response类型时的Callback监听
     */
    internal class LiveDataResponseCallCallback<T>(private val liveData: MutableLiveData<Response<BodyResource<T>>>) :
        Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            if (call.isCanceled) {
                return
            }
            // No HTTP response exists on this path, so Response.success builds a synthetic
            // successful one without any server headers.
            liveData.postValue(Response.success(BodyResource.error(t))) // 封装
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (call.isCanceled) {
                return
            }
            // A non-2xx status becomes an HttpException carrying the status code and the error body.
            // The rebuilt Response reports success with the original headers, not the original status.
            val resource = if (response.isSuccessful) BodyResource.success(response.body()) else BodyResource.error<T>(HttpException(response))
            liveData.postValue(Response.success(resource, response.headers())) // 封装
        }
    }
}
