/*
 * Defines a one-way converter together with a factory base whose three lookups all return null by
 * default, so a subclass overrides only the conversions it supports and a composite can move past
 * the rest.
 */
package app.json.convert;

import java.io.IOException;

import org.json.JSONObject;

public interface Converter2<F, T> {

    T convert(F f) throws IOException;

    abstract class Factory {

        public <T> Converter2<String, T> responseConverter(Class<T> type) {
            return null;
        }

        public Converter2<String, JSONObject> jsonResponseConverter() {
            return null;
        }

        public Converter2<Object, String> requestConverter() {
            return null;
        }
    }
}
