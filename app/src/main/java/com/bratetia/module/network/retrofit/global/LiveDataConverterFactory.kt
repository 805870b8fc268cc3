/*
 * Strips the in-memory wrappers from the declared type before handing parsing to the next
 * converter, so only the entity type is read from the body. Response<BodyResource<User>> and
 * BodyResource<User> both delegate with User. Any other type is passed on unchanged.
 */
package com.bratetia.module.network.retrofit.global

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

/**
 * @Description BodyResource Converter工厂
 *  - 业务返回值范型解析类,对业务返回值范型或嵌套范型(Response<BodyResource<T>>)取其内部类型进行实体类映射
 */
class LiveDataConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (type is ParameterizedType) {
            var paramType: Type? = type
            // When Response's argument is not itself parameterized, paramType stays as the
            // Response type, fails the BodyResource check below and falls through.
            if (type.rawType == Response::class.java && type.actualTypeArguments[0] is ParameterizedType) {
                paramType = (type.actualTypeArguments[0] as ParameterizedType)
            }
            if ((paramType as ParameterizedType).rawType == BodyResource::class.java) {
                return retrofit.nextResponseBodyConverter<Any>(this, paramType.actualTypeArguments[0], annotations)
            }
        }
        return retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
    }

    companion object {
        fun create(): LiveDataConverterFactory {
            return LiveDataConverterFactory()
        }
    }
}
