/*
 * Supplies Gson-backed converters for typed responses and for requests, and both converters read
 * gson and throwOnError from this factory. It does not override jsonResponseConverter, so a
 * composite falls through to another factory for JSONObject results.
 */
package app.json.convert;

import com.google.gson.Gson;

public class GsonConverterFactory extends Converter2.Factory {

    public static final int defaultFlags;

    /**
     * When false, converters swallow failures and return null.
     */
    public final boolean throwOnError;

    public final Gson gson;

    static {
        defaultFlags = 0;
    }

    public GsonConverterFactory(Gson gson, boolean throwOnError) {
        this.gson = gson;
        this.throwOnError = throwOnError;
    }


    @Override
    public <T> Converter2<String, T> responseConverter(Class<T> type) {
        // Never returns null for any type, so inside a composite it ends the search for typed
        // responses.
        return new JsonToObjectConverter(this, type);
    }


    @Override
    public Converter2<Object, String> requestConverter() {
        return new ObjectToJsonConverter(this);
    }
}
