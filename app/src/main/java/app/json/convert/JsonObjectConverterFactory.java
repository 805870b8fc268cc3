/*
 * Serves only the JSONObject conversion, always as the single shared parser instance, and leaves
 * the other lookups null.
 */
package app.json.convert;

import org.json.JSONObject;

public class JsonObjectConverterFactory extends Converter2.Factory {

    @Override
    public Converter2<String, JSONObject> jsonResponseConverter() {
        return StringToJsonObjectConverter.INSTANCE;
    }
}
