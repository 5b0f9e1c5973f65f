package com.fr.json;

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
        return kind == JSON.ARRAY ? new JSONArray() : new JSONObject();
    }

    /**
     * Parses the text as a JSON object or array.
     *
     * @param kind {@link JSON#OBJECT} or {@link JSON#ARRAY}
     */
    public static JSON createJSON(int kind, String text) throws JSONException {
        return kind == JSON.ARRAY ? new JSONArray(text) : new JSONObject(text);
    }
}
