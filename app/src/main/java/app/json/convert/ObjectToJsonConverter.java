/*
 * Turns a request object into a JSON string. org.json objects and arrays are written with their
 * own toString, and everything else goes through the factory's Gson. Gson failures are rethrown or
 * turned into null according to throwOnError.
 */
package app.json.convert;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ObjectToJsonConverter implements Converter2<Object, String> {

    public final GsonConverterFactory gsonFactory;

    public ObjectToJsonConverter(GsonConverterFactory factory) {
        this.gsonFactory = factory;
    }

    @Override
    public final String convert(Object o) {
        GsonConverterFactory factory = this.gsonFactory;
        String str;
        // JSONObject and JSONArray bypass Gson and are written directly as their own JSON text.
        if (o instanceof JSONObject) {
            str = o.toString();
        } else if (o instanceof JSONArray) {
            str = o.toString();
        } else {
            try {
                Gson gson = factory.gson;
                // A null input also reaches this call, and Gson writes it as the text null.
                str = gson.toJson(o);
            } catch (Exception e) {
                e.getMessage();
                if (factory.throwOnError) {
                    throw e;
                } else {
                    str = null;
                }
            }
        }
        return str;
    }
}
