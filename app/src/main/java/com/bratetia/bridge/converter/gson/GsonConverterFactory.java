package com.bratetia.bridge.converter.gson;

import com.bratetia.bridge.api.IConverter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * gson 转换器的工厂
 */
public class GsonConverterFactory extends IConverter.Factory {

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * 创建
     *
     * @param gson Gson
     * @return GsonConverterFactory
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    /**
     * 创建
     *
     * @return GsonConverterFactory
     */
    public static GsonConverterFactory create() {
        // This builder is used twice, and both Gson instances get these settings.
        GsonBuilder builder = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .serializeNulls();
        // The inner Gson is built before the map factory is registered, so GsonMapTypeAdapter
        // works with a Gson that lacks this factory.
        Gson gson= builder
                .registerTypeAdapterFactory(
                        GsonMapTypeAdapterFactory.create(builder.create()))
                .create();
        return create(gson);
    }

    /**
     * 获取 json 转换器
     *
     * @param data 数据
     * @return json 转换器，数据转 json
     */
    @Override
    public IConverter<Object, String> jsonConverter(Object data) {
        // The data argument is unused; the converter only serializes with gson.
        return gson::toJson;
    }

    /**
     * 获取参数转换器
     *
     * @param type 类型
     * @return 提参数转换器，json 转数据
     */
    @Override
    public IConverter<String, ?> paramConverter(Type type) {
        return json -> gson.fromJson(json, type);
    }
}
