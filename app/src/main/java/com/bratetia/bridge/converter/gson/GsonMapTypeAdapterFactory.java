/*
 * Gson factory that gives every Map-assignable type to MapTypeAdapter, built around the Gson
 * supplied when the factory was created. It returns null for all other types, so Gson falls back
 * to its remaining factories.
 */
package com.bratetia.bridge.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Map 类型使用 GsonMapTypeAdapter 处理
 */
public class GsonMapTypeAdapterFactory implements TypeAdapterFactory {

  private final Gson mGson;

  private GsonMapTypeAdapterFactory(Gson gson) {
    mGson = gson;
  }

  public static TypeAdapterFactory create(Gson gson) {
    return new GsonMapTypeAdapterFactory(gson);
  }

  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

    Class<T> rawType = (Class<T>) type.getRawType();

    if (Map.class.isAssignableFrom(rawType)) {
      // Uses the Gson captured at construction, not the gson argument passed to this call.
      return (TypeAdapter<T>) new app.json.convert.MapTypeAdapter(mGson);
    }

    return null;
  }
}
