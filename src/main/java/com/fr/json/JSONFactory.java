package com.fr.json;

import java.util.Collection;
import java.util.Map;

/**
 * Creates empty JSON values by kind.
 */
public class JSONFactory {

    /**
     * Creates an empty JSON object or array.
     *
     * @param kind {@link JSON#OBJECT} or {@link JSON#ARRAY}
     * @return the new value
     */
    public static JSON createJSON(int kind) {
        // Any kind other than ARRAY gives an object.
        return kind == JSON.ARRAY ? new JSONArray() : new JSONObject();
    }

    /**
     * Parses the text as a JSON object or array.
     *
     * @param kind {@link JSON#OBJECT} or {@link JSON#ARRAY}
     */
    public static JSON createJSON(int kind, String text) throws JSONException {
        // Any kind other than ARRAY parses as an object, so array text given with another kind
        // throws.
        return kind == JSON.ARRAY ? new JSONArray(text) : new JSONObject(text);
    }

    /**
     * The value as JSON: a map as an object, a collection or an array as an array.
     */
    public static JSON createJSON(Object value) throws JSONException {
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value);
        }
        // Anything that is neither a map nor a collection, null included, goes to JSONArray's
        // object constructor.
        return new JSONArray(value);
    }
}
