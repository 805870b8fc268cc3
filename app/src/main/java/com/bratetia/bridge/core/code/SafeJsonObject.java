/*
 * Subclass of the org.json JSONObject whose put and getter variants swallow JSONException and
 * return a fallback, so callers can chain puts and read optional keys without try blocks. Reads of
 * nested objects wrap them in new SafeJsonObject instances so the lenient behaviour carries down;
 * putValue is the one write that still throws.
 */
package com.bratetia.bridge.core.code;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防止JSONObject的异常
 */
public class SafeJsonObject extends JSONObject {

    public SafeJsonObject() {
        super();
    }

    public SafeJsonObject(String json) throws JSONException {
        super(json);
    }

    public SafeJsonObject(JSONObject jsonObject, String[] names) throws JSONException {
        super(jsonObject, names);
    }

    /**
     * Builds a SafeJsonObject holding every key of the source through the JSONObject(JSONObject,
     * String[]) constructor.
     */
    public static SafeJsonObject copyOf(JSONObject JSONObject) throws JSONException {
        Iterator<String> keys = JSONObject.keys();
        List<String> keyList = new ArrayList<>();
        while (keys.hasNext()) {
            keyList.add(keys.next());
        }
        String[] keyArray = keyList.toArray(new String[keyList.size()]);
        return new SafeJsonObject(JSONObject, keyArray);
    }

    @Override
    public SafeJsonObject put(String name, double value) {
        try {
            // A failing put, such as a NaN or infinite double or a null name, is dropped silently
            // and the object is returned unchanged for chaining.
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    @Override
    public SafeJsonObject put(String name, int value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    @Override
    public SafeJsonObject put(String name, long value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public SafeJsonObject getObjectOr(String name, SafeJsonObject dVal) throws JSONException {
        try {
            Object result = get(name);
            // A nested object is rewrapped with all its keys; a value of another type or a missing
            // key returns dVal.
            if (result instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) result).keys();
                List<String> keyList = new ArrayList<>();
                while (keys.hasNext()) {
                    keyList.add(keys.next());
                }
                String[] keyArray = keyList.toArray(new String[keyList.size()]);
                return new SafeJsonObject((JSONObject) result, keyArray);
            }
            return dVal;
        } catch (JSONException e) {
        }
        return dVal;
    }

    @Override
    public SafeJsonObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    @Override
    public SafeJsonObject put(String name, boolean value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public Boolean getBooleanOrNull(String key) {
        return getBooleanOr(key, null);
    }

    public Boolean getBooleanOr(String key, Boolean dVal) {
        try {
            // getBoolean also accepts the strings "true" and "false"; any other value or a missing
            // key gives dVal.
            return super.getBoolean(key);
        } catch (JSONException e) {
        }
        return dVal;
    }

    public Integer getIntOr(String key, Integer dVal) {
        try {
            // Numbers and numeric strings are coerced, so 3.7 gives 3; anything else gives dVal.
            return super.getInt(key);
        } catch (JSONException e) {
        }
        return dVal;
    }

    public String getStringOr(String key, String dVal) {
        try {
            String value = super.getString(key);
            // super.getString turns JSON null into the text "null", so this isNull check is what
            // makes a null value return dVal.
            if (!super.isNull(key))
                return value;
        } catch (JSONException e) {
        }
        return dVal;
    }

    /**
     * Unlike put, lets JSONException escape; the cast holds because JSONObject.put returns this
     * object.
     */
    public SafeJsonObject putValue(String key, Object value) throws JSONException {
        return (SafeJsonObject) super.put(key, value);
    }

    public SafeJsonObject putString(String key, String value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public Integer getIntOrNull(String key) {
        return getIntOr(key, null);
    }

    public SafeJsonObject getObjectOrNull(String key) {
        try {
            return getObjectOr(key, null);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getString(String key) {
        // Goes through getStringOr, which reads via super.getString; calling getString there would
        // recurse. A missing key now yields null instead of throwing.
        return getStringOr(key, null);
    }

}
