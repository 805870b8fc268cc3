/*
 * Turns a value of type F into type T and may throw on failure; Factory hands out converters for
 * JSON output and for parameters.
 */
package com.bratetia.bridge.api;

import app.converter.JsonConverters;

import java.lang.reflect.Type;

public interface IConverter<F, T> {

    T convert(F value) throws Exception;

    class Factory {

        public IConverter<Object, String> jsonConverter(Object object) {
            // A null object gets JsonConverters.NULL_VALUE; any other object, and any type in
            // paramConverter, gets null from this base factory.
            if (object == null) {
                return JsonConverters.NULL_VALUE;
            }
            return null;
        }

        public IConverter<String, ?> paramConverter(Type type) {
            return null;
        }
    }
}
