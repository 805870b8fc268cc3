/*
 * Supplies BizLiveDataCallAdapter for service methods declared to return
 * LiveData<BizResource<...>>. Every other return type gets null, so Retrofit moves on to the next
 * registered factory; a method returning LiveData<String>, for example, is declined here. The
 * adapter receives the BizResource type itself as its responseType.
 */
package com.bratetia.module.network.biz

import androidx.lifecycle.LiveData
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * @Description CallAdapter工厂,处理LiveData<BizResource>类型的CallAdapter
 */
class BizLiveDataCallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != LiveData::class.java) {
            return null
        }

        if (returnType !is ParameterizedType) {
            return null
        }

        /**
         * public LiveData<BizResource<BizResult<User>>> getUser(String id)
         * public LiveData<String> getUser2(String id)
         */
        val observableType = getParameterUpperBound(0, returnType)
        // For LiveData<BizResource<BizResult<User>>>, the first argument resolves to
        // BizResource<BizResult<User>>, whose raw type is BizResource. A wildcard ? extends
        // BizResource resolves to its bound.
        val rawObservableType = getRawType(observableType)
        if (rawObservableType == BizResource::class.java) {
            if (observableType !is ParameterizedType) {
                throw IllegalStateException("Response must be parametrized as LiveData<BizResource> or LiveData<? extends BizResource>")
            }
            // 获取范型参数
            return BizLiveDataCallAdapter<Any>(observableType)
        }

        return null
    }

    companion object {
        fun create(): BizLiveDataCallAdapterFactory {
            return BizLiveDataCallAdapterFactory()
        }
    }
}
