/*
 * Combines several converter factories into one, answering each of the three lookups with the
 * first non-null converter found by walking its list in order. The shared instance in Holder lists
 * the JSONObject factory first and the Gson factory second. JSONObject lookups are therefore
 * answered by the first, and typed response and request lookups by the second, because each of
 * them overrides only those methods. The Gson it uses serializes nulls and complex map keys, and
 * it sends maps through a custom adapter factory.
 */
package app.json.convert;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public final class CompositeConverterFactory extends Converter2.Factory {

    /**
     * Searched in list order, so earlier factories take priority whenever two of them can supply
     * the same conversion.
     */
    public final List<Converter2.Factory> factories;

    private CompositeConverterFactory(List<Converter2.Factory> list) {
        this.factories = list;
    }

    @Override
    public <T> Converter2<String, T> responseConverter(Class<T> type) {
        for (Converter2.Factory factory : this.factories) {
            Converter2<String, T> converter = factory.responseConverter(type);
            if (converter != null) {
                return converter;
            }
        }
        // Reached only when every factory in the list returned null, so callers must handle a
        // missing converter.
        return null;
    }

    @Override
    public Converter2<String, JSONObject> jsonResponseConverter() {

        for (Converter2.Factory factory : this.factories) {
            Converter2<String, JSONObject> converter = factory.jsonResponseConverter();
            if (converter != null) {
                return converter;
            }
        }

        return null;
    }

    @Override
    public Converter2<Object, String> requestConverter() {

        for (Converter2.Factory factory : this.factories) {
            Converter2<Object, String> converter = factory.requestConverter();
            if (converter != null) {
                return converter;
            }
        }

        return null;
    }

    public static final class Holder {

        public static final CompositeConverterFactory INSTANCE;

        static {
            Converter2.Factory[] factories = new Converter2.Factory[2];
            factories[0] = new JsonObjectConverterFactory();
            int flags = GsonConverterFactory.defaultFlags;
            // The same builder is used twice, so the second Gson keeps both settings and also
            // gains the map adapter factory.
            GsonBuilder builder = new GsonBuilder().enableComplexMapKeySerialization().serializeNulls();
            // This Gson is built before the map factory is registered and is the one passed to
            // MapTypeAdapterFactory, so map adapters work with a Gson that does not contain that
            // factory.
            Gson temp = builder.create();
            Gson gson = builder
                    .registerTypeAdapterFactory(new MapTypeAdapterFactory(temp))
                    .create();
            // Passing false makes Gson conversion failures return null instead of rethrowing.
            factories[1] = new GsonConverterFactory(gson, false);
            List<Converter2.Factory> list = Arrays.asList(factories);
            CompositeConverterFactory factory = new CompositeConverterFactory(list);
            INSTANCE = factory;
        }
    }
}
