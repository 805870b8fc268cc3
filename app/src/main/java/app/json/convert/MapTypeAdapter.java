/*
 * Parses JSON by recursing over JsonReader tokens, building lists for arrays and insertion-ordered
 * maps for objects. Each number is typed from its literal text, so integral values keep an integer
 * type. Writing hands the whole value to the given Gson as a Map.
 */
package app.json.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON objects into maps whose integral numbers stay Integer (or Long when out of int
 * range) instead of Gson's Double; writes maps with the Gson it was given.
 */
public class MapTypeAdapter extends TypeAdapter<Object> {

    public final Gson gson;

    public MapTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        gson.toJson(value, Map.class, out);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    // Each element goes back through read, so nesting can be any depth.
                    list.add(read(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                // LinkedTreeMap keeps the keys in their JSON order.
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                // For a NUMBER token nextString gives the literal text.
                String number = in.nextString();
                // A decimal point or exponent makes a Double, so both 1e3 and 1000.0 read as
                // 1000.0.
                if (number.contains(".") || number.contains("e") || number.contains("E")) {
                    return Double.parseDouble(number);
                }
                long value;
                try {
                    value = Long.parseLong(number);
                } catch (NumberFormatException e) {
                    // Integral text beyond long range, such as 9223372036854775808, becomes a
                    // BigInteger.
                    return new BigInteger(number);
                }
                // The value is an Integer when the cast back to int keeps it: 42 gives Integer 42,
                // while 3000000000 stays a Long.
                return value == (int) value ? (Object) (int) value : (Object) value;
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                throw new IllegalStateException(token.toString());
        }
    }
}
