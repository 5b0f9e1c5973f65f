package com.fr.json;

import java.util.Collection;
import java.util.List;

/**
 * A JSON array, backed by org.json.
 */
public class JSONArray extends org.json.JSONArray implements JSON {

    public JSONArray() {
        super();
    }

    public JSONArray(String source) throws JSONException {
        // Parsed to a list first, so a parse error becomes this package's JSONException rather
        // than org.json's.
        this(parse(source));
    }

    public JSONArray(Collection<?> collection) {
        super(collection);
    }

    /**
     * Creates an array of the elements of the given Java array.
     */
    public JSONArray(Object array) throws JSONException {
        super(array);
    }

    /**
     * Creates an empty array.
     */
    public static JSONArray create() {
        return new JSONArray();
    }

    @Override
    public JSONArray put(Object value) {
        // Returns this type, not org.json's, so chained calls keep this class's methods.
        super.put(value);
        return this;
    }

    @Override
    public JSONArray put(int value) {
        super.put(value);
        return this;
    }

    @Override
    public JSONArray put(long value) {
        super.put(value);
        return this;
    }

    @Override
    public JSONArray put(boolean value) {
        super.put(value);
        return this;
    }

    @Override
    public JSONObject getJSONObject(int index) throws JSONException {
        try {
            // Wraps the result in this package's JSONObject and turns org.json's exception into
            // this package's.
            return JSONObject.wrap(super.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw JSONObject.translate(e);
        }
    }

    @Override
    public JSONObject optJSONObject(int index) {
        return JSONObject.wrap(super.optJSONObject(index));
    }

    @Override
    public JSONArray getJSONArray(int index) throws JSONException {
        try {
            return wrap(super.getJSONArray(index));
        } catch (org.json.JSONException e) {
            throw JSONObject.translate(e);
        }
    }

    @Override
    public Object get(int index) throws JSONException {
        try {
            return super.get(index);
        } catch (org.json.JSONException e) {
            throw JSONObject.translate(e);
        }
    }

    @Override
    public String getString(int index) throws JSONException {
        try {
            return super.getString(index);
        } catch (org.json.JSONException e) {
            throw JSONObject.translate(e);
        }
    }

    @Override
    public int getInt(int index) throws JSONException {
        try {
            return super.getInt(index);
        } catch (org.json.JSONException e) {
            throw JSONObject.translate(e);
        }
    }

    /**
     * Parses the text into a list, giving this package's exception for text that is no array.
     */
    private static List<Object> parse(String source) throws JSONException {
        try {
            return new org.json.JSONArray(source).toList();
        } catch (org.json.JSONException e) {
            throw JSONObject.translate(e);
        }
    }

    static JSONArray wrap(org.json.JSONArray array) {
        if (array == null || array instanceof JSONArray) {
            // Null and arrays already of this type pass through unchanged, with no copy made.
            return (JSONArray) array;
        }
        // Other arrays are copied through their text, so later changes to the source do not show
        // here.
        return new JSONArray(array.toString());
    }
}
