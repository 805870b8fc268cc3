/*
 * Stateless shared converter that parses a string into a JSONObject. It returns null instead of
 * failing for null, blank or unparsable input, and it prints and swallows parse errors. For
 * example, "   " gives null, and "[1]" gives null because it is not an object.
 */
package app.json.convert;

import org.json.JSONObject;

public final class StringToJsonObjectConverter implements Converter2<String, JSONObject> {

    public static final StringToJsonObjectConverter INSTANCE = new StringToJsonObjectConverter();

    @Override
    public final JSONObject convert(String o) {
        String value = o;
        JSONObject object = null;
        if (value != null) {
            try {
                // Blank input is skipped before parsing, so whitespace alone yields null without
                // printing an exception.
                if (value.trim().length() != 0) {
                    object = new JSONObject(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
        return object;
    }

}
