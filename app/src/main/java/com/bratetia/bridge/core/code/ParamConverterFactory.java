/*
 * Converter factory for simple types. It turns a JavaScript parameter string into a String, a
 * boxed number, a Boolean, a JSONObject or a JSONArray, and turns such values back into text for
 * responses. paramConverter picks a parser by testing the target type against a fixed list in
 * order. jsonConverter first defers to the base factory and uses its own formatters only when that
 * returns null. Both return null for types outside their lists.
 */
package com.bratetia.bridge.core.code;

import com.bratetia.bridge.api.IConverter;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParamConverterFactory extends IConverter.Factory {

    /**
     * Returns the input unchanged; like every parser here, it maps null to null, and
     * JSFunctionInvoker treats a null parsed parameter as a 10001 parse failure.
     */
    private static Object parseString(String value) throws Exception {
        return value;
    }

    /**
     * The cast is safe because jsonConverter selects this formatter only for String values.
     */
    private static String formatString(Object target) throws Exception {
        return target == null ? null : (String) target;
    }

    /**
     * Boolean.valueOf is lenient: only "true", in any letter case, gives true, so "yes" or "1"
     * become false instead of failing.
     */
    private static Object parseBoolean(String value) throws Exception {
        return value == null ? null : Boolean.valueOf(value);
    }

    /**
     * Uses the value's own text, e.g. Double 1.0 gives "1.0" and Boolean true gives "true".
     */
    private static String valueToString(Object target) throws Exception {
        return target == null ? null : String.valueOf(target);
    }

    /**
     * Integer.valueOf throws NumberFormatException for text such as "1.5", " 7" or an out-of-range
     * "2147483648"; the exception propagates out of the converter.
     */
    private static Object parseInteger(String value) throws Exception {
        return value == null ? null : Integer.valueOf(value);
    }

    private static Object parseDouble(String value) throws Exception {
        return value == null ? null : Double.valueOf(value);
    }

    private static Object parseFloat(String value) throws Exception {
        return value == null ? null : Float.valueOf(value);
    }

    private static Object parseLong(String value) throws Exception {
        return value == null ? null : Long.valueOf(value);
    }

    /**
     * Valid only for -128 to 127; "200" throws NumberFormatException.
     */
    private static Object parseByte(String value) throws Exception {
        return value == null ? null : Byte.valueOf(value);
    }

    private static Object parseShort(String value) throws Exception {
        return value == null ? null : Short.valueOf(value);
    }

    private static Object parseJsonObject(String value) throws Exception {
        return value == null ? null : new JSONObject(value);
    }

    private static Object parseJsonArray(String value) throws Exception {
        return value == null ? null : new JSONArray(value);
    }

    /**
     * For JSONObject and JSONArray, toString yields compact JSON text.
     */
    private static String objectToString(Object target) throws Exception {
        return target == null ? null : target.toString();
    }

    @Override
    public IConverter<Object, String> jsonConverter(Object value) {
        // A converter from the base factory takes precedence over the fallbacks below.
        IConverter<Object, String> converter = super.jsonConverter(value);
        if (converter != null) return converter;
        if (value instanceof String) {
            return ParamConverterFactory::formatString;
        } else if (value instanceof Number || value instanceof Boolean) {
            return ParamConverterFactory::valueToString;
        } else if (value instanceof JSONObject || value instanceof JSONArray) {
            return ParamConverterFactory::objectToString;
        }
        return null;
    }

    /**
     * Returns the parser for the first type in this list that matches; any other type yields null.
     */
    @Override
    public IConverter<String, ?> paramConverter(Type toType) {
        if (BridgeUtils.matchesClass(String.class, toType)) {
            return ParamConverterFactory::parseString;
        } else if (BridgeUtils.matchesClass(Boolean.class, toType)) {
            return ParamConverterFactory::parseBoolean;
        } else if (BridgeUtils.matchesClass(Integer.class, toType)) {
            return ParamConverterFactory::parseInteger;
        } else if (BridgeUtils.matchesClass(Double.class, toType)) {
            return ParamConverterFactory::parseDouble;
        } else if (BridgeUtils.matchesClass(Float.class, toType)) {
            return ParamConverterFactory::parseFloat;
        } else if (BridgeUtils.matchesClass(Long.class, toType)) {
            return ParamConverterFactory::parseLong;
        } else if (BridgeUtils.matchesClass(Byte.class, toType)) {
            return ParamConverterFactory::parseByte;
        } else if (BridgeUtils.matchesClass(Short.class, toType)) {
            return ParamConverterFactory::parseShort;
        } else if (BridgeUtils.matchesClass(JSONObject.class, toType)) {
            return ParamConverterFactory::parseJsonObject;
        } else if (BridgeUtils.matchesClass(JSONArray.class, toType)) {
            return ParamConverterFactory::parseJsonArray;
        }
        return null;
    }

}
