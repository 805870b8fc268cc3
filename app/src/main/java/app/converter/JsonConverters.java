package app.converter;

import com.bratetia.bridge.api.IConverter;

/**
 * Converters to JSON text shared by the bridge converter factories.
 */
public final class JsonConverters {
    /**
     * The JSON text of a null value: "null".
     */
    public static final IConverter<Object, String> NULL_VALUE = value -> "null";

    private JsonConverters() {
    }
}
