/*
 * Makes Gson route every Map type, including implementations and subtypes, to a MapTypeAdapter
 * built on the Gson given to the constructor rather than the Gson requesting the adapter. It
 * returns null for every other type, so Gson keeps using its own adapters for them.
 */
package app.json.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MapTypeAdapterFactory implements TypeAdapterFactory {

    public final Gson gson;

    public MapTypeAdapterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (Map.class.isAssignableFrom(type.getRawType())) {
            return (TypeAdapter<T>) new MapTypeAdapter(this.gson);
        }
        return null;
    }

}
