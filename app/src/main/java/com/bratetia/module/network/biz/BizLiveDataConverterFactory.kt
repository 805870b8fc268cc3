/*
 * Lets the next converter parse bodies declared as BizResource<X> as plain X, since BizResource
 * only wraps a result in memory. For BizResource<BizResult<User>> it delegates with
 * BizResult<User>, and any other type is passed on unchanged. Passing this factory to
 * nextResponseBodyConverter makes Retrofit search only the factories registered after it.
 */
package com.bratetia.module.network.biz

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * @Description BizResult Converter工厂
 */
class BizLiveDataConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (type is ParameterizedType) {
            if (type.rawType == BizResource::class.java) {
                return retrofit.nextResponseBodyConverter<Any>(this, type.actualTypeArguments[0], annotations)
            }
        }
        return retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
    }

    companion object {
        fun create(): BizLiveDataConverterFactory {
            return BizLiveDataConverterFactory()
        }
    }
}
