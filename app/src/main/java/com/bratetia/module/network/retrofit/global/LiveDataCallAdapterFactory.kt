/*
 * Routes LiveData return types to one of two adapters by their type argument. BodyResource<X> gets
 * LiveDataBodyCallAdapter, and Response<...> gets LiveDataResponseCallAdapter. Anything else
 * returns null, so Retrofit asks the next factory. The adapter receives that inner type as its
 * responseType, and LiveDataConverterFactory then reduces it to the entity type.
 */
package com.bratetia.module.network.retrofit.global

import androidx.lifecycle.LiveData
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit

/**
 * @Description CallAdapter工厂,区分Response类型及Body类型的CallAdapter
 */
class LiveDataCallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != LiveData::class.java) {
            return null
        }

        if (returnType !is ParameterizedType) {
            return null
        }

        /**
         * public LiveData<Response<BodyResource<User>>> getUserByResponse()
         * public LiveData<BodyResource<User>> getUser3(String id)
         * public LiveData<String> getUser2(String id)
         */
        val observableType = getParameterUpperBound(0, returnType)
        // For LiveData<Response<BodyResource<User>>>, the first argument is
        // Response<BodyResource<User>>, so raw type Response takes the second branch. For
        // LiveData<String>, raw type String matches neither branch and the method returns null.
        val rawObservableType = getRawType(observableType)
        return if (rawObservableType == BodyResource::class.java) {
            if (observableType !is ParameterizedType) {
                throw IllegalStateException("Response must be parametrized as LiveData<BodyResource> or LiveData<? extends BodyResource>")
            }
            // 获取范型参数
            LiveDataBodyCallAdapter<Any>(observableType)
        } else if (rawObservableType == Response::class.java) {
            if (observableType !is ParameterizedType) {
                throw IllegalStateException("Response must be parametrized as LiveData<Response<BodyResource>> or LiveData<Response<? extends BodyResource>>")
            }
            LiveDataResponseCallAdapter<Any>(observableType)
        } else null
    }

    companion object {
        fun create(): LiveDataCallAdapterFactory {
            return LiveDataCallAdapterFactory()
        }
    }
}
