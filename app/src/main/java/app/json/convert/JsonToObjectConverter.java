/*
 * Parses a JSON string into an instance of the stored class using the factory's Gson, and on
 * failure either rethrows or returns null depending on the factory's throwOnError flag.
 */
package app.json.convert;

import com.google.gson.Gson;

public final class JsonToObjectConverter implements Converter2 {

    public final GsonConverterFactory gsonFactory;
    public final Class type;

    public JsonToObjectConverter(GsonConverterFactory factory, Class type) {
        this.gsonFactory = factory;
        this.type = type;
    }

    @Override
    public final Object convert(Object o) {
        GsonConverterFactory factory = this.gsonFactory;
        // The interface is raw, so the input must be a String; any other type fails this cast
        // outside the try and always throws.
        String value = (String) o;
        Object object;
        try {
            Gson gson = factory.gson;
            object = gson.fromJson(value, this.type);
        } catch (Exception e) {
            e.getMessage();
            if (factory.throwOnError) {
                // Compiles without a throws clause because the try body can throw only unchecked
                // exceptions, so e is rethrown as its unchecked type.
                throw e;
            } else {
                object = null;
            }
        }
        return object;
    }
}
